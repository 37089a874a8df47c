/*
 * Shows one image from a list of file paths full screen and offers share, delete and
 * set-as-wallpaper actions on it. onCreate reads the path array and index from the launching
 * intent, wires each button to a listener that holds that array and index, then decodes the chosen
 * file into bmp, which the wallpaper confirmation reads later. Delete and wallpaper each ask YES
 * or NO first, and on YES each ends by starting Sunset_Grid_Album. An interstitial ad is requested
 * at creation and, if it has loaded by the time a delete is confirmed, is shown before that
 * navigation.
 */
package com.quabetro.sunset.photo.collagemaker.photoframes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;

public class Single_Image extends Activity {
    ImageView sharebtn;
    ImageView delbtn;
    ImageView walbtn;
    ImageView imageview;
    /**
     * Decoded image of the selected path, set at the end of onCreate and read by the wallpaper
     * confirmation. It stays null if decoding failed or setup stopped earlier.
     */
    Bitmap bmp;


    /**
     * Loaded once in onCreate; the delete confirmation checks isLoaded to decide whether to show
     * it before leaving the screen.
     */
    InterstitialAd mInterstitialAd;

    /**
     * Builds a plain ad request and starts loading it asynchronously; the outcome is only observed
     * later through isLoaded.
     */
    private void requestNewInterstitial() {

        AdRequest adRequest = new AdRequest.Builder()

                .build();

        mInterstitialAd.loadAd(adRequest);

    }

    public void onCreate(Bundle savedInstanceState) {
        // Any exception in setup is caught here and ignored, so a failure after setContentView
        // leaves the layout on screen with all later steps skipped.
        try {

            super.onCreate(savedInstanceState);
            // Window features must be requested before setContentView, which is why both window
            // calls come first.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.view_image1);

            // add creation for interstitial
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            requestNewInterstitial();


            Intent i = getIntent();
            // position indexes into filepath: for filepath {a.jpg, b.jpg, c.jpg} and position 1,
            // share, delete and decode all act on b.jpg. If getExtras() returns null this throws
            // and the outer catch ends setup.
            final int position = i.getExtras().getInt("position");
            final String[] filepath = i.getStringArrayExtra("filepath");

            // Each button is wired in its own try, so a failure here only leaves that button
            // without a listener and the rest of setup continues.
            try {
                imageview = (ImageView) findViewById(R.id.full_image_view);
                sharebtn = (ImageView) findViewById(R.id.sharebutton);
                sharebtn.setOnClickListener(new Share_Image(filepath, position));

            } catch (Exception e) {
            }


            try {

                delbtn = (ImageView) findViewById(R.id.deletebutton);
                delbtn.setOnClickListener(new Delete_Image(filepath, position));
            } catch (Exception e) {
            }

            try {
                walbtn = (ImageView) findViewById(R.id.setbutton);
                walbtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // The manager is fetched at click time and handed to Confirm_Wallpaper,
                        // which uses it only if YES is pressed.
                        WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                        try
                        {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(Single_Image.this);
                            alertDialog.setTitle("Set Wallapaper Image");
                            alertDialog.setMessage("Do you want to set  this Image Wallpaper");
                            alertDialog.setPositiveButton("YES", new Confirm_Wallpaper(myWallpaperManager));
                            alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                            alertDialog.create().show();

                        } catch (Exception e1)
                        {
                        }

                    }

                    // The dialog keeps the manager passed to its constructor.
                    class Confirm_Wallpaper
                            implements DialogInterface.OnClickListener
                    {
                        Confirm_Wallpaper(WallpaperManager wallpapermanager)
                        {
                            myWallpaperManager = wallpapermanager;
                        }

                        public void onClick(DialogInterface dialog, int which)
                        {
                            try
                            {
                                // decodeFile gives null for an unreadable file; throwing here
                                // routes that case to the same failure toast as a failing
                                // setBitmap.
                                if (bmp == null) {
                                    throw new IOException("The image could not be decoded");
                                }
                                myWallpaperManager.setBitmap(bmp);
                                Toast.makeText(Single_Image.this, "Wallpaper set successfully", Toast.LENGTH_LONG).show();
                            }
                            catch (IOException io)
                            {
                                Toast.makeText(Single_Image.this, "Wallpaper set failured!!!!! ", Toast.LENGTH_LONG).show();
                            }
                            // Reached after either toast, so the album screen opens whether or not
                            // the wallpaper was set, and this activity is not finished.
                            Intent intent = new Intent(getApplicationContext(), Sunset_Grid_Album.class);
                            startActivity(intent);

                        }

                        private final WallpaperManager myWallpaperManager;
                    }
                });
            } catch (Exception e) {
            }
            try {

                // Decoding runs after the listeners are attached, which works because the
                // wallpaper confirmation reads bmp only when YES is clicked.
                bmp = BitmapFactory.decodeFile(filepath[position]);
                imageview.setImageBitmap(bmp);
            } catch (Exception e) {
            }


        } catch (Exception e) {

        }

    }

    /**
     * Opens a YES or NO dialog for the image at the stored index; YES hands the file to
     * Confirm_Delete.
     */
    class Delete_Image
            implements View.OnClickListener {
        Delete_Image(String[] paths, int position) {
            photo_save_path = paths;
            photo_position = position;
        }

        public void onClick(View view) {
            try {
                // The File is built from the stored path at click time; nothing is removed from
                // disk until YES is pressed.
                File file = new File(photo_save_path[photo_position]);
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(Single_Image.this);
                alertDialog.setTitle("Delete Image");
                alertDialog.setMessage("Do you wan't to Delete permentely");
                alertDialog.setPositiveButton("YES", new Confirm_Delete(file));
                alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alertDialog.create().show();
            } catch (Exception e) {
            }

        }

        class Confirm_Delete implements DialogInterface.OnClickListener {

            private final File file;

            Confirm_Delete(File file) {
                this.file = file;
            }

            public void onClick(DialogInterface dialog, int which) {
                // The file is removed before any ad or navigation. Both paths below report the
                // delete as successful, so a file that stays is reported here instead.
                if (!file.delete()) {
                    Toast.makeText(Single_Image.this, "Delete failed", Toast.LENGTH_LONG).show();
                    return;
                }
                // With no loaded ad the screen leaves at once; otherwise navigation waits until
                // the ad closes, through the listener set below.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                else {
                    Intent intent = new Intent(getApplicationContext(), Sunset_Grid_Album.class);
                    startActivity(intent);
                    finish();
                    Toast.makeText(getApplicationContext(), "Deleted Successfully",
                            Toast.LENGTH_LONG).show();
                }



                // Registered after show() is called; onAdClosed repeats the same navigation,
                // finish and success toast as the branch without an ad.
                mInterstitialAd.setAdListener(new AdListener() {

                    public void onAdClosed() {
                        Intent intent = new Intent(getApplicationContext(), Sunset_Grid_Album.class);
                        startActivity(intent);
                        finish();
                        Toast.makeText(getApplicationContext(), "Deleted Successfully",
                                Toast.LENGTH_LONG).show();

                    }

                });

            }

        }

        private final String[] photo_save_path;
        private final int photo_position;
    }

    /**
     * Sends the image at the stored index through the system share chooser, with a fixed subject
     * and text.
     */
    class Share_Image
            implements View.OnClickListener {

        Share_Image(String[] paths, int position) {
            photo_save_path = paths;
            photo_position = position;
        }

        public void onClick(View view) {
            try {


                Intent shareintent = new Intent(Intent.ACTION_SEND);
                shareintent.setType("image/*");
                shareintent.putExtra(Intent.EXTRA_SUBJECT, "Sunset Photo Collage");
                shareintent.putExtra(Intent.EXTRA_TEXT, " Sunset Photo Collage \n Download from Play Store : https://play.google.com/store/apps/details?id=com.quabetro.sunset.photo.collagemaker.photoframes");

                // The stream extra is a file URI built directly from the path. Any exception in
                // this block, such as an out-of-range position, ends in the generic toast below.
                Uri uri = Uri.fromFile(new File(photo_save_path[photo_position]));
                shareintent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(shareintent, "Share Image via"));

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Exception occured", Toast.LENGTH_LONG).show();
            }
        }

        private final String[] photo_save_path;
        private final int photo_position;
    }
}
