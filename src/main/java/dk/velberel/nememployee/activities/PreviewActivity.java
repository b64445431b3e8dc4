/*
 * Lets the user position a photo file inside a square frame, crops the framed area into a JPEG in
 * private storage, previews it, and uploads it as the picture of the profile or child given by the
 * "id" extra. loadPicture decodes the "url" file off the main thread, applies its EXIF rotation,
 * and shows it with a starting matrix. The done button works in two steps tracked by hasCropped:
 * the first click saves and shows the crop, the second uploads it, and back in between returns to
 * editing. onPause saves the display matrix to "tempMatrix.oo", which setupImageMatrix prefers
 * over a computed fit, and onDestroy deletes that file.
 */
package dk.velberel.nememployee.activities;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.android.volley.NetworkResponse;

import dk.velberel.nememployee.R;
import dk.velberel.nememployee.api.NetworkListener;
import dk.velberel.nememployee.api.VolleyFeedHandles;
import dk.velberel.nememployee.imagemanipulation.BitmapHelper;
import dk.velberel.nememployee.imagemanipulation.SquareLinearLayout;
import dk.velberel.nememployee.imagemanipulation.TouchImageViewV2;
import dk.velberel.nememployee.models.profile.Child;
import dk.velberel.nememployee.models.profile.Profile;
import dk.velberel.nememployee.utils.ViewUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class PreviewActivity extends BaseActivity
{
	public static final String FILENAME = "preview.jpg";
	private TouchImageViewV2 preview;

	private String url;
	/**
	 * Full decoded and rotated source image; storePreview draws from it, while sendImage decodes
	 * its own copy of the saved crop.
	 */
	private Bitmap bmp;

	private SquareLinearLayout frame;
	private ProgressBar progress;
	private ImageView prev;
	private ImageView done;

	private Object newImageUrl;
	/**
	 * False while the user is positioning the image, true once a crop is shown in prev; nextClick
	 * and onBackPressed switch on it.
	 */
	private boolean hasCropped = false;

	private int mId;

	private void loadPicture()
	{
		AsyncTask<Void, Void, Void> imageLoader = new AsyncTask<Void, Void, Void>()
		{
			@Override
			public Void doInBackground(Void... params)
			{
				FileInputStream in;
				try
				{
					in = new FileInputStream(url);
					ExifInterface exif = new ExifInterface(url);
					int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

					// An IOException from opening the file or reading its EXIF data skips this,
					// leaving bmp null; it is written on the worker thread and read in
					// onPostExecute on the main thread.
					bmp = BitmapFactory.decodeStream(in);

					switch (orientation)
					{
						case ExifInterface.ORIENTATION_NORMAL:
							break;
						case ExifInterface.ORIENTATION_ROTATE_90:  // Flip width and height
							rotateImage(bmp, 90);
							break;
						case ExifInterface.ORIENTATION_ROTATE_180:
							rotateImage(bmp, 180);
							break;
						case ExifInterface.ORIENTATION_ROTATE_270:
							rotateImage(bmp, 270);
							break;
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				return null;
			}

			@Override
			public void onPostExecute(Void v)
			{
				preview = (TouchImageViewV2) findViewById(R.id.preview_image_view);
				preview.setImageBitmap(bmp);
				progress.setVisibility(View.GONE);
				frame.setVisibility(View.VISIBLE);
				// setupImageMatrix reads the bitmap's size, so it is skipped when nothing was
				// decoded; the frame is still shown.
				if(bmp != null)
				{
					setupImageMatrix();
				}
			}
		};
		imageLoader.execute();
	}

	private void nextClick()
	{
		// The second click uploads the saved crop; the first renders and saves it and swaps the
		// editor for a still preview.
		if (this.hasCropped)
		{
			sendImage();
		}
		else
		{
			try
			{
				storePreview();
				FileInputStream in = openFileInput(FILENAME);
				prev.setVisibility(View.VISIBLE);
				prev.setImageBitmap(BitmapFactory.decodeStream(in));
				frame.setVisibility(View.INVISIBLE);
				preview.setVisibility(View.GONE);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			// Set after the try block, so the next click goes to sendImage even if storing failed.
			hasCropped = true;
		}
	}

	/**
	 * rotateTimes is in degrees; the result replaces the bmp field, and for 90 or 270 its size is
	 * swapped, e.g. 4000x3000 becomes 3000x4000.
	 */
	private void rotateImage(Bitmap temp, int rotateTimes)
	{
		Matrix matrix = new Matrix();
		matrix.postRotate(rotateTimes);
		bmp = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), matrix, true);
	}

	/**
	 * Sends the crop saved by storePreview as a quality-100 JPEG; on success getNewImageUrl
	 * refreshes the stored URL and closes the activity.
	 */
	private void sendImage()
	{
		done.setVisibility(View.GONE);
		progress.setVisibility(View.VISIBLE);
		Toast.makeText(this, R.string.preview_activity_updating_profile_picture, Toast.LENGTH_LONG).show();
		VolleyFeedHandles linkHandler = new VolleyFeedHandles(this);

		byte[] byteArray = {};

		try
		{
			FileInputStream in = openFileInput(FILENAME);
			Bitmap bmp = BitmapFactory.decodeStream(in);

			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			byteArray = stream.toByteArray();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		// After an error the activity stays open with the done button back, so the upload can be
		// tried again.
		linkHandler.putPicture(mId, byteArray, new NetworkListener<NetworkResponse>()
		{
			@Override
			public void acceptResponse(NetworkResponse response)
			{
				getNewImageUrl();
			}

			@Override
			public void onError(String message, int code)
			{
				progress.setVisibility(View.GONE);
				done.setVisibility(View.VISIBLE);
				Toast.makeText(PreviewActivity.this, message, Toast.LENGTH_LONG).show();
			}
		});
	}

	private void setupImageMatrix()
	{
		// Any exception while reading the saved matrix, such as a missing file or a wrong object
		// type, leaves this null and falls back to the fit below.
		Matrix matrix = null;
		try
		{
			FileInputStream in = openFileInput("tempMatrix.oo");
			ObjectInputStream is = null;
			is = new ObjectInputStream(in);
			float[] values = (float[]) is.readObject();
			matrix = new Matrix();
			matrix.setValues(values);
			is.close();
			in.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		if (matrix == null)
		{
			matrix = new Matrix();

			float viewWidth = preview.getWidth();
			float viewHeight = preview.getHeight();
			float bmpWidth = bmp.getWidth();
			float bmpHeight = bmp.getHeight();
			float widthScale = viewWidth / bmpWidth;
			float heightScale = viewHeight / bmpHeight;
			// Taking the larger ratio makes the bitmap cover the whole view: for a 1000x1000 view
			// and a 3000x4000 bitmap the ratios are 0.333 and 0.25, so scale 0.333 gives
			// 1000x1333, and the translate then shifts y by -(1333-1000)/2, about -167, to center
			// it.
			float scaleFactor = heightScale > widthScale ? heightScale : widthScale;

			matrix.postScale(scaleFactor, scaleFactor);
			matrix.postTranslate(-(bmpWidth * scaleFactor - viewWidth) / 2, -(bmpHeight * scaleFactor - viewHeight) / 2);
		}

		preview.setImageMatrix(matrix);
		preview.initMatrix(matrix);
	}

	/**
	 * Renders exactly what lies under the frame into a frame-sized bitmap, then saves it through
	 * getScaledAndCroppedBitmap with 640 by 640 as FILENAME, replacing any earlier file.
	 */
	private void storePreview() throws IOException
	{

		Bitmap bmp = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);

		Paint paint = new Paint();

		Matrix matrix = new Matrix();
		matrix.set(preview.getDisplayMatrix());
		// Vertical offset of the frame in the window, using integer halves: with a 1920 decor
		// height, a 1000 frame and dpToPx giving 90, y is 960 - 500 - 90 = 370.
		float y = getWindow().getDecorView().getHeight() / 2 - frame.getHeight() / 2 - ViewUtils.dpToPx(30, this);
		matrix.postTranslate(-ViewUtils.dpToPx(30, this), -y);
		canvas.drawBitmap(this.bmp, matrix, paint);

		final Bitmap bm = BitmapHelper.getScaledAndCroppedBitmap(bmp, 640, 640);
		FileOutputStream fout = openFileOutput(FILENAME, MODE_PRIVATE);
		bm.compress(Bitmap.CompressFormat.JPEG, 100, fout);
		fout.close();
	}

	/**
	 * Fetches the uploaded picture's URL and stores it on the own profile when mId matches it,
	 * else on the child with that id if one exists; the activity finishes whether or not the
	 * request succeeds.
	 */
	public void getNewImageUrl()
	{
		new VolleyFeedHandles(this).getProfileUrl(mId, new NetworkListener<String>()
		{
			@Override
			public void acceptResponse(String param)
			{
				if (mId == Profile.getInstance().id)
				{
					Profile.getInstance().profileImageUrl = param;
				}
				else
				{
					Child c = Profile.getInstance().getChildById(mId);
					if(c!=null)
					{
						c.profileImageUrl = param;
					}
				}
				finish();
			}

			@Override
			public void onError(String message, int code)
			{
				finish();
			}
		});
	}

	@Override
	public void onBackPressed()
	{
		// While the crop preview is shown, back returns to editing with the earlier position
		// instead of leaving; the next done click crops again.
		if (hasCropped)
		{
			prev.setVisibility(View.GONE);
			frame.setVisibility(View.VISIBLE);
			preview.setVisibility(View.VISIBLE);
			hasCropped = false;
		}
		else
		{
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview);
		url = getIntent().getExtras().getString("url", null);
		mId = getIntent().getExtras().getInt("id", 0);

		frame = findViewById(R.id.preview_frame);
		progress = findViewById(R.id.preview_progress);
		prev = findViewById(R.id.preview_temp);
		prev.setVisibility(View.GONE);
		done = findViewById(R.id.activity_preview_done);

		done.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				nextClick();
			}
		});

		hasCropped = false;
		loadPicture();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		deleteFile("tempMatrix.oo");
	}

	@Override
	public void onPause()
	{
		// Saves the nine values of the current display matrix with Java serialization so
		// setupImageMatrix can restore them; any failure, including preview not yet being loaded,
		// is only printed.
		super.onPause();
		try
		{
			FileOutputStream out = openFileOutput("tempMatrix.oo", MODE_PRIVATE);
			ObjectOutputStream outS;
			outS = new ObjectOutputStream(out);

			float[] values = new float[9];
			Matrix displayMatrix = preview.getDisplayMatrix();
			displayMatrix.getValues(values);

			outS.writeObject(values);
			outS.flush();
			outS.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}
}
