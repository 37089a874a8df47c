/*
 * Builds a collage of two photos over one of 23 sunset frame backgrounds, with a movable text
 * label, and lets the user save or share the result as a PNG. The two bitmaps come from static
 * fields in Select_Dual_Photo, and the frame comes from Sunset_Frame_Selector.frame_id. The text
 * button opens a small menu dialog whose buttons open separate dialogs for the wording, typeface,
 * size and color, and each of those writes straight into txtlove. Save and share both pass through
 * the storage permission check on API 23 and above and then run an AsyncTask. That task snapshots
 * framely on the UI thread, writes the PNG in the background, and finishes back on the UI thread.
 */
package com.quabetro.sunset.photo.collagemaker.photoframes;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.ColorPicker.OnColorChangedListener;
import com.larswerkman.holocolorpicker.ValueBar;
import com.thuytrinh.android.collageviews.MultiTouchListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class Sunset_CollageMaker extends Activity implements OnClickListener ,OnColorChangedListener{
	ImageView save,share,img2;
	ImageView img;
	/**
	 * Set to the first photo in intilizeview. It is a static field, so it is not tied to this
	 * activity instance.
	 */
	public static  Bitmap baseBmp;
	FrameLayout framely;
    /**
     * A boxed Boolean that stays null until the first save or share tap. Each of the two buttons
     * assigns it before anything can read it.
     */
    Boolean save_clicked;
	ImageView framebk;
	/**
	 * Request code passed to requestPermissions; onRequestPermissionsResult acts only on results
	 * carrying this code.
	 */
	public static final int REQUEST_PERMISSON_STORAGE = 4;
	InterstitialAd mInterstitialAd;
	ImageView settingButton;
	TextView txtlove;
	ImageView text;
	/**
	 * Shared by both tasks. Each onPreExecute creates and shows a new dialog here, and the
	 * matching onPostExecute dismisses whatever this field holds at that moment.
	 */
	ProgressDialog pDialog;
	ColorPicker picker;
	ValueBar valueBar;
	/**
	 * Last SeekBar progress from Font_Dialog. It lives on the activity, so it carries over between
	 * openings of that dialog; pressing OK without moving the bar reapplies the previous value,
	 * which is 0, giving 15, the first time.
	 */
	int prog;
	/**
	 * The window feature is requested before setContentView, as Android requires, and the
	 * fullscreen flag hides the status bar while editing.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.collage_maker);
		txtlove=(TextView) findViewById(R.id.txtlove);
		// The label and both photos each get their own MultiTouchListener. The saved snapshot
		// captures them wherever the user has left them, because it is taken from the drawing
		// cache of their parent layout.
		txtlove.setOnTouchListener(new MultiTouchListener());
		text=(ImageView) findViewById(R.id.text);
		text.setOnClickListener(this);
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		// The first interstitial is requested here so that it has time to load before Save_Image
		// finishes and checks isLoaded.
		requestNewInterstitial();
		save=(ImageView) findViewById(R.id.save);
		framely=(FrameLayout) findViewById(R.id.framely);
		share=(ImageView) findViewById(R.id.share);
		save.setOnClickListener(this);
		share.setOnClickListener(this);
		intilizeview();
		frameset();
	}
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}

	/**
	 * Shows whatever Select_Dual_Photo.bp1 and bp2 hold at the moment onCreate runs; this activity
	 * does not load or decode the photos itself.
	 */
	private void intilizeview() {
		img = (ImageView) findViewById(R.id.imageView2);
		img2 = (ImageView) findViewById(R.id.imageView3);
		// The view with id button1 is handled in onClick by finishing the activity, which returns
		// to the previous screen.
		settingButton=(ImageView) findViewById(R.id.button1);
		img.setImageBitmap(Select_Dual_Photo.bp1);
		img2.setImageBitmap(Select_Dual_Photo.bp2);
		baseBmp = Select_Dual_Photo.bp1;
		settingButton.setOnClickListener(this);
		img.setOnTouchListener(new MultiTouchListener());
		img2.setOnTouchListener(new MultiTouchListener());
	}
	/**
	 * Maps frame_id values 1 to 23 to drawables sunset1 to sunset23; for example, frame_id 7 sets
	 * sunset7. Any other value falls to the default case and leaves framebk with the background
	 * from the layout.
	 */
	public void frameset()
	{
		framebk=(ImageView) findViewById(R.id.framebk);
		switch (Sunset_Frame_Selector.frame_id) {
		case 1:
			framebk.setBackgroundResource(R.drawable.sunset1);
			break;
		case 2:
			framebk.setBackgroundResource(R.drawable.sunset2);
			break;
		case 3:
			framebk.setBackgroundResource(R.drawable.sunset3);
			break;
		case 4:
			framebk.setBackgroundResource(R.drawable.sunset4);
			break;
		case 5:
			framebk.setBackgroundResource(R.drawable.sunset5);
			break;
		case 6:
			framebk.setBackgroundResource(R.drawable.sunset6);
			break;case 7:
			framebk.setBackgroundResource(R.drawable.sunset7);
			break;case 8:
			framebk.setBackgroundResource(R.drawable.sunset8);
			break;case 9:
			framebk.setBackgroundResource(R.drawable.sunset9);
			break;
		case 10:
			framebk.setBackgroundResource(R.drawable.sunset10);
			break;
		case 11:
			framebk.setBackgroundResource(R.drawable.sunset11);
			break;
		case 12:
			framebk.setBackgroundResource(R.drawable.sunset12);
			break;case 13:
			framebk.setBackgroundResource(R.drawable.sunset13);
			break;case 14:
			framebk.setBackgroundResource(R.drawable.sunset14);
			break;case 15:
			framebk.setBackgroundResource(R.drawable.sunset15);
			break;
		case 16:
			framebk.setBackgroundResource(R.drawable.sunset16);
			break;
		case 17:
			framebk.setBackgroundResource(R.drawable.sunset17);
			break;
		case 18:
			framebk.setBackgroundResource(R.drawable.sunset18);
			break;case 19:
			framebk.setBackgroundResource(R.drawable.sunset19);
			break;case 20:
			framebk.setBackgroundResource(R.drawable.sunset20);
			break;case 21:
			framebk.setBackgroundResource(R.drawable.sunset21);
			break;
		case 22:
			framebk.setBackgroundResource(R.drawable.sunset22);
			break;
		case 23:
			framebk.setBackgroundResource(R.drawable.sunset23);
			break;
		default:
			break;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.text:
				// The menu dialog stays open under the sub-dialogs it launches, and only tapply
				// closes it. Touches outside it are ignored, so the user has to leave through that
				// button.
				final Dialog dialog = new Dialog(this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.custom_font_dialoge);
				dialog.setCanceledOnTouchOutside(false);
				ImageView adtxtButton = (ImageView) dialog.findViewById(R.id.addtxt);
				ImageView style1=(ImageView) dialog.findViewById(R.id.style);
				ImageView size1=(ImageView) dialog.findViewById(R.id.size);
				ImageView color1=(ImageView) dialog.findViewById(R.id.color);
				ImageView tapply=(ImageView) dialog.findViewById(R.id.tapply);
				adtxtButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Text_Dialog();
					}
				});
				style1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Fonts_style_dialog();

					}
				});
				tapply.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
				size1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Font_Dialog();

					}
				});
				color1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Font_Color_Dilog();

					}
				});
				dialog.show();
				break;

		// save_clicked records whether the user asked to save or to share. It must be set before the
		// permission flow, because onRequestPermissionsResult reads it later to choose which task
		// to run.
		case R.id.save:
			save_clicked=true;
			// Runtime permissions exist only from API 23 (M). Older devices got the permission at
			// install time, so the task runs at once.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                marshmallow_storage_permission();
            }
            else {
                new Save_Image().execute();
            }
			break;
		case R.id.share:
			save_clicked=false;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                marshmallow_storage_permission();
            }
            else {
				// Shareimg ignores its argument; the empty string only satisfies the String
				// varargs.
				new Shareimg().execute("");
            }
			break;
		case R.id.button1:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is handed to onBackPressed, which keeps Activity's default behaviour and
		// closes this screen. The method returns false for every key code.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
		}
		return false;
	}

    @Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * The dialog works on a preview TextView of its own. txtlove changes only when OK is pressed,
	 * and Cancel leaves prog at whatever the bar last reported.
	 */
	private void Font_Dialog() {
		final Dialog dialog = new Dialog(Sunset_CollageMaker.this,
				R.style.CustomStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.font_size_dialoge);
		final SeekBar  font_seekbar = (SeekBar) dialog.findViewById(R.id.setting_font_seekbar);
		final TextView show_progress = (TextView) dialog.findViewById(R.id.Show_progress_view);
		final TextView sampleTextView = (TextView) dialog.findViewById(R.id.sampleText);


		font_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				// The bar's progress is offset by 15, so the smallest size is 15. For example,
				// progress 0 shows and previews 15, and progress 25 shows and previews 40.
				show_progress.setText(Integer.toString(progress + 15));
				sampleTextView.setTextSize(progress + 15);
				prog=progress;
			}
		});

		Button ok = (Button) dialog.findViewById(R.id.bOk);
		Button cancel = (Button) dialog.findViewById(R.id.bCancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Uses the same +15 offset as the preview, so the label ends up at the size the
				// sample showed.
				txtlove.setTextSize(prog+15);
				dialog.dismiss();
			}
		});

		dialog.show();

	}
	/**
	 * A new ColorPicker is looked up each time the dialog opens. The listener below does nothing,
	 * so moving the wheel changes nothing on screen until OK is pressed.
	 */
	public void Font_Color_Dilog() {
		final Dialog dialog = new Dialog(Sunset_CollageMaker.this,
				R.style.CustomStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.font_color_dialog);
		dialog.setCanceledOnTouchOutside(false);
		Button ok = (Button) dialog.findViewById(R.id.bok);
		Button cancel = (Button) dialog.findViewById(R.id.bcancel);
		picker = (ColorPicker) dialog.findViewById(R.id.picker);
		valueBar = (ValueBar) dialog.findViewById(R.id.valuebar);
		// Linking the value bar lets it change the brightness of the color that getColor returns.
		picker.addValueBar(valueBar);
		picker.setOnColorChangedListener(this);
		// Marks the picker's color at opening as the old color in the centre, so the user can
		// compare it with the new choice.
		picker.setOldCenterColor(picker.getColor());
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Applies the chosen color to txtlove and makes it the new old-center color.
					// Any exception is swallowed and the dialog still closes.
					txtlove.setTextColor(picker.getColor());
					picker.setOldCenterColor(picker.getColor());
				} catch (Exception e) {
				}
				dialog.dismiss();
			}
		});

		dialog.show();

	}

	/**
	 * Required by OnColorChangedListener and left empty, so live color changes are not applied to
	 * the label.
	 */
	@Override
	public void onColorChanged(int color) {
	}

	/**
	 * The edit box is always filled with the same default phrase, not with the label's current
	 * text. OK copies whatever has been typed, including an empty string, into txtlove.
	 */
	public void Text_Dialog() {
		final Dialog dialog = new Dialog(Sunset_CollageMaker.this,R.style.CustomStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.edittxt_custom);
		dialog.setCanceledOnTouchOutside(false);
		final EditText ed = (EditText) dialog.findViewById(R.id.edit);
		final ImageView btnok = (ImageView) dialog.findViewById(R.id.ok);
		final ImageView btncancel = (ImageView) dialog.findViewById(R.id.cancel);
		ed.setText("Love Is Life");
		btncancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btnok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String edname = ed.getText().toString();
					txtlove.setText(edname);
				} catch (Exception e) {
				}
				dialog.dismiss();
			}
		});

		dialog.show();
	}
	public void Fonts_style_dialog() {
		final Dialog dialog = new Dialog(Sunset_CollageMaker.this,
				R.style.CustomStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.font_style);
		dialog.setCanceledOnTouchOutside(false);

		// The fifteen entries preview the fonts in order, and the asset names do not follow their
		// positions. style1 shows fifteen.ttf, style2 shows one.otf, and so on up to style15,
		// which shows forteen.ttf.
		final TextView style1=(TextView) dialog.findViewById(R.id.style1);
		final TextView style2=(TextView) dialog.findViewById(R.id.style2);
		final TextView style3=(TextView) dialog.findViewById(R.id.style3);
		final TextView style4=(TextView) dialog.findViewById(R.id.style4);
		final TextView style5=(TextView) dialog.findViewById(R.id.style5);
		final TextView style6=(TextView) dialog.findViewById(R.id.style6);
		final TextView style7=(TextView) dialog.findViewById(R.id.style7);
		final TextView style8=(TextView) dialog.findViewById(R.id.style8);
		final TextView style9=(TextView) dialog.findViewById(R.id.style9);
		final TextView style10=(TextView) dialog.findViewById(R.id.style10);
		final TextView style11=(TextView) dialog.findViewById(R.id.style11);
		final TextView style12=(TextView) dialog.findViewById(R.id.style12);
		final TextView style13=(TextView) dialog.findViewById(R.id.style13);
		final TextView style14=(TextView) dialog.findViewById(R.id.style14);
		final TextView style15=(TextView) dialog.findViewById(R.id.style15);

		// Each Typeface here is loaded from assets only to preview it. The click handlers below
		// load the same file again when the user picks it.
		Typeface blockFonts = Typeface.createFromAsset(this.getAssets(),"fifteen.ttf");
		style1.setTypeface(blockFonts);
		Typeface blockFonts1 = Typeface.createFromAsset(this.getAssets(),"one.otf");
		style2.setTypeface(blockFonts1);
		Typeface blockFonts3 = Typeface.createFromAsset(this.getAssets(),"two.ttf");
		style3.setTypeface(blockFonts3);
		Typeface blockFonts4 = Typeface.createFromAsset(this.getAssets(),"three.ttf");
		style4.setTypeface(blockFonts4);
		Typeface blockFonts5 = Typeface.createFromAsset(this.getAssets(),"four.ttf");
		style5.setTypeface(blockFonts5);
		Typeface blockFonts6 = Typeface.createFromAsset(this.getAssets(),"five.otf");
		style6.setTypeface(blockFonts6);
		Typeface blockFonts7 = Typeface.createFromAsset(this.getAssets(),"six.ttf");
		style7.setTypeface(blockFonts7);
		Typeface blockFonts8= Typeface.createFromAsset(this.getAssets(),"seven.ttf");
		style8.setTypeface(blockFonts8);
		Typeface blockFonts9 = Typeface.createFromAsset(this.getAssets(),"eight.ttf");
		style9.setTypeface(blockFonts9);
		Typeface blockFonts10 = Typeface.createFromAsset(this.getAssets(),"nine.otf");
		style10.setTypeface(blockFonts10);
		Typeface blockFonts11 = Typeface.createFromAsset(this.getAssets(),"ten.ttf");
		style11.setTypeface(blockFonts11);
		Typeface blockFonts12 = Typeface.createFromAsset(this.getAssets(),"eleven.ttf");
		style12.setTypeface(blockFonts12);
		Typeface blockFonts13 = Typeface.createFromAsset(this.getAssets(),"twelve.ttf");
		style13.setTypeface(blockFonts13);
		Typeface blockFonts14 = Typeface.createFromAsset(this.getAssets(),"thirteen.ttf");
		style14.setTypeface(blockFonts14);
		Typeface blockFonts15 = Typeface.createFromAsset(this.getAssets(),"forteen.ttf");
		style15.setTypeface(blockFonts15);
		// A tap sets the picked face on txtlove and closes the style list at once; the menu dialog
		// below it stays open.
		style1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Typeface blockFonts = Typeface.createFromAsset(Sunset_CollageMaker.this.getAssets(),"fifteen.ttf");
				txtlove.setTypeface(blockFonts);
				dialog.dismiss();
			}
		});
		style2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Typeface blockFonts = Typeface.createFromAsset(Sunset_CollageMaker.this.getAssets(),"one.otf");
				txtlove.setTypeface(blockFonts);
				dialog.dismiss();
			}
		});
		style3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Typeface blockFonts = Typeface.createFromAsset(Sunset_CollageMaker.this.getAssets(),"two.ttf");
				txtlove.setTypeface(blockFonts);
				dialog.dismiss();
			}
		});
		style4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Typeface blockFonts = Typeface.createFromAsset(Sunset_CollageMaker.this.getAssets(),"three.ttf");
				txtlove.setTypeface(blockFonts);
				dialog.dismiss();
			}
		});
		style5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Typeface blockFonts = Typeface.createFromAsset(Sunset_CollageMaker.this.getAssets(),"four.ttf");
				txtlove.setTypeface(blockFonts);
				dialog.dismiss();
			}
		});
		style6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Typeface blockFonts = Typeface.createFromAsset(Sunset_CollageMaker.this.getAssets(),"five.otf");
				txtlove.setTypeface(blockFonts);
				dialog.dismiss();
			}
		});
		style7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Typeface blockFonts = Typeface.createFromAsset(Sunset_CollageMaker.this.getAssets(),"six.ttf");
				txtlove.setTypeface(blockFonts);
				dialog.dismiss();
			}
		});
		style8.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Typeface blockFonts = Typeface.createFromAsset(Sunset_CollageMaker.this.getAssets(),"seven.ttf");
				txtlove.setTypeface(blockFonts);
				dialog.dismiss();
			}
		});
		style9.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Typeface blockFonts = Typeface.createFromAsset(Sunset_CollageMaker.this.getAssets(),"eight.ttf");
				txtlove.setTypeface(blockFonts);
				dialog.dismiss();
			}
		});
		style10.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Typeface blockFonts = Typeface.createFromAsset(Sunset_CollageMaker.this.getAssets(),"nine.otf");
				txtlove.setTypeface(blockFonts);
				dialog.dismiss();
			}
		});
		style11.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Typeface blockFonts = Typeface.createFromAsset(Sunset_CollageMaker.this.getAssets(),"ten.ttf");
				txtlove.setTypeface(blockFonts);
				dialog.dismiss();
			}
		});
		style12.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Typeface blockFonts = Typeface.createFromAsset(Sunset_CollageMaker.this.getAssets(),"eleven.ttf");
				txtlove.setTypeface(blockFonts);
				dialog.dismiss();
			}
		});
		style13.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Typeface blockFonts = Typeface.createFromAsset(Sunset_CollageMaker.this.getAssets(),"twelve.ttf");
				txtlove.setTypeface(blockFonts);
				dialog.dismiss();
			}
		});
		style14.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Typeface blockFonts = Typeface.createFromAsset(Sunset_CollageMaker.this.getAssets(),"thirteen.ttf");
				txtlove.setTypeface(blockFonts);
				dialog.dismiss();
			}
		});
		style15.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Typeface blockFonts = Typeface.createFromAsset(Sunset_CollageMaker.this.getAssets(),"forteen.ttf");
				txtlove.setTypeface(blockFonts);
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// A task starts only when this request code returns with at least one result and the first
		// result is a grant. On a denial or an empty result nothing happens, and the user has to
		// tap again.
		if (requestCode == REQUEST_PERMISSON_STORAGE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			// save_clicked was set by the tap that started the request, so it picks between saving
			// and sharing.
			if(save_clicked){
				new Save_Image().execute("");
			}
			else{
				new Shareimg().execute("");
			}
		}
	}
	/**
	 * When the permission is already held, the chosen task starts at once. Otherwise the system
	 * prompt is shown and the flow resumes in onRequestPermissionsResult.
	 */
	private void marshmallow_storage_permission() {
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_PERMISSON_STORAGE);
		}
		else{
			if (save_clicked) {
				new Save_Image().execute("");
			}
			else{
				new Shareimg().execute("");
			}
		}
	}
	/**
	 * Writes the framely snapshot to external storage, like Save_Image, and then offers the file
	 * to other apps through a share chooser.
	 */
	private class Shareimg extends AsyncTask<String, Void, String> {
		Bitmap bitmap = null;
		/**
		 * f keeps the written file so that onPostExecute can build the share Uri from it after the
		 * background step.
		 */
		File file, f = null;
		long ctime;
		Bitmap bitmap1 = null;

		@Override
		protected String doInBackground(String... params) {
			// ctime is the current time in milliseconds, so each save gets a file name of its own.
			ctime = Calendar.getInstance().getTimeInMillis();
			File root = Environment.getExternalStorageDirectory();
			file = new File(root, "Sunset Photo Collage");
			if (!file.exists()) {
				file.mkdirs();
			}
			// The name is built as "img" plus ctime plus ".png" in the "Sunset Photo Collage"
			// folder. For example, ctime 123456 gives img123456.png, so the share copy and the
			// save copy are separate files.
			String path = file.getAbsolutePath() + File.separator + "img" + ctime + ".png";
			f = new File(path);
			FileOutputStream ostream = null;
			try {
				ostream = new FileOutputStream(f);
				// Bitmap.compress ignores the quality argument for PNG, because PNG is lossless,
				// so the 10 does not change the output.
				bitmap1.compress(Bitmap.CompressFormat.PNG, 10, ostream);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// A null result tells onPostExecute not to open the chooser. Only
				// FileNotFoundException leads here; flush or close errors are only printed, and
				// "Executed" is still returned.
				return null;
			}
			try {
				ostream.flush();
				ostream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return "Executed";
		}

		@Override
		protected void onPostExecute(String result) {
			pDialog.dismiss();
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/*");
			share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + f));
			try {
				// A PNG that could not be written is not offered. Any exception from starting the
				// chooser is swallowed, and the screen simply stays as it is.
				if (result != null) {
					startActivity(Intent.createChooser(share, "Share photo"));
				}
			} catch (Exception e) {
			}
			// Turns the cache back off after every run, even when nothing was written, so the next
			// snapshot is drawn from the current layout.
			framely.setDrawingCacheEnabled(false);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Sunset_CollageMaker.this);
			pDialog.setMessage("Please Wait ...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
			// The drawing cache gives a bitmap of framely with everything laid on it: the frame,
			// both photos and the text. It is taken here on the UI thread and turned off again in
			// onPostExecute.
			framely.setDrawingCacheEnabled(true);
			bitmap1 = framely.getDrawingCache();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

	/**
	 * Same snapshot and write steps as Shareimg, but instead of sharing it finishes by showing the
	 * interstitial ad if one is loaded.
	 */
	private class Save_Image extends AsyncTask<String, Void, String> {
		Bitmap bitmap;

		@Override
		protected String doInBackground(String... params) {
			// Uses the same folder and naming scheme as Shareimg, so each saved collage is a
			// separate timestamped PNG.
			long ctime = Calendar.getInstance().getTimeInMillis();
			File root = Environment.getExternalStorageDirectory();
			File file = new File(root, "Sunset Photo Collage");
			if (!file.exists()) {
				file.mkdirs();
			}
			String path = file.getAbsolutePath() + File.separator + "img" + ctime + ".png";
			File f = new File(path);
			FileOutputStream ostream = null;
			try {
				ostream = new FileOutputStream(f);
				bitmap.compress(Bitmap.CompressFormat.PNG, 10, ostream);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return null;
			}
			try {
				ostream.flush();
				ostream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return "Executed";
		}

		@Override
		protected void onPostExecute(String result) {
			pDialog.dismiss();
			// If no ad has finished loading, nothing is shown and the save completes silently
			// apart from the progress dialog closing.
			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
			}
			// The listener is attached right after show, but onAdClosed fires later, once the user
			// closes the ad. Each close asks for a fresh ad, so the next save has one to show.
			mInterstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					requestNewInterstitial();
				}
			});
			framely.setDrawingCacheEnabled(false);
		}

		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(Sunset_CollageMaker.this);
			pDialog.setMessage("Please Wait ...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
			// The snapshot is taken on the UI thread, before doInBackground, because views must be
			// touched from that thread. The bitmap it returns is then used in the background.
			framely.setDrawingCacheEnabled(true);
			bitmap = framely.getDrawingCache();
		}
	}

}
