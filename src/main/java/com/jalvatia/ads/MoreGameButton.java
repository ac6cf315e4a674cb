package com.jalvatia.ads;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.jalvatia.exception.PBException;
import com.jalvatia.util.AdLog;
import com.jalvatia.util.PrefsStore;
import com.jalvatia.util.ResourceUtil;
import com.jalvatia.listener.AdListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

public class MoreGameButton extends ImageButton implements View.OnClickListener,
		AdListener {

	private static final String TAG = MoreGameButton.class.getSimpleName();

	private int halfHeight = 10;
	private int halfWidth = 10;

	private boolean hasCustomImage = false;

	private int textSize = 16; 

	private boolean showBadge = false;
	private final int badgeNumber = (int) (10.0 * Math.random());
	private Rect badgeBounds = null;

	private int badgeSize = 0;

	private Drawable buttonDrawable = null;

	private Bitmap icon = null;

	private Paint paint = null;

	private DisplayMetrics displayMetrics = null;

	private Activity activity = null;

	private AdListener listener = null;

	private MoreGameAd moreGameAd = null;

	private float scale = 0.9F;

	private String placementId = null;


	/**
	 * dp 转 px
	 * 
	 * @param dpValue
	 * @return px value
	 */
	private int dpToPx(int dpValue) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dpValue, displayMetrics);
	}

	private Drawable createBadgeDrawable(Bitmap bitmap) {
		int density = getResources().getDisplayMetrics().densityDpi;
		if (density <= DisplayMetrics.DENSITY_LOW) {
			return new BitmapDrawable(bitmap);
		} else if (density <= DisplayMetrics.DENSITY_MEDIUM) {
			return new BitmapDrawable(bitmap);
		} else if (density <= DisplayMetrics.DENSITY_HIGH) {
			return new BitmapDrawable(bitmap);
		} else if (density <= DisplayMetrics.DENSITY_XHIGH) {
			return scaleBitmap(bitmap, 2.0f);
		} else {
			return scaleBitmap(bitmap, 4.0f);
		}
	}

	private static Drawable scaleBitmap(Bitmap bitmap, float scale) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		Bitmap bitmapSample = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);
		return new BitmapDrawable(bitmapSample);
	}

	private void updateSize(int width, int height) {
		if (height <= 0) {
			height = 90;
		}
		if (width <= 0) {
			width = 90;
		}
		float scaleX = (float) width / (float) dpToPx(90);
		float scaleY = (float) height / (float) dpToPx(90);
		int defaultWidth = dpToPx(50);
		int defaultHeight = dpToPx(50);
		int sizeX = (int) (defaultWidth * scaleX);
		int sizeY = (int) (defaultHeight * scaleY);
		if (sizeX < sizeY) {
			this.badgeSize = sizeX;
		} else {
			this.badgeSize = sizeY;
		}
		if (!this.hasCustomImage && buttonDrawable != null) {
			setScaleType(ImageView.ScaleType.FIT_CENTER);
			setImageDrawable(buttonDrawable);
		}
		setBackgroundColor(0);
	}

	/**
	 * constructor, Used by application<br>
	 * 
	 * @param activity
	 *            parent activity
	 * @param placementId
	 *            Optional
	 * @throws PBException 
	 */
	public MoreGameButton(Activity activity, String placementId) throws PBException {
		super(activity);
		init(activity, placementId);
	}

	/**
	 * Construct, Used by .xml<br>
	 * <p>
	 * Must in below structure:<br>
	 * <com.jalvatia.ads.MoreGameButton android:id="@+id/moregame"<br>
	 * android:layout_width="wrap_content"<br>
	 * android:layout_height="wrap_content"<br>
	 * />
	 * </p>
	 * 
	 * @param context
	 * @param attrs
	 * @throws Exception
	 */
	public MoreGameButton(final Context context, final AttributeSet attrs)
			throws Exception {
		super(context, attrs);
		if (!(context instanceof Activity)) {
			throw new PBException(2008,
					"context is not type of Activity.");
		} else {
			String placementId= null;
			try {
				placementId = ResourceUtil.getStringAttribute("placementID", context, attrs,
						false);
			} catch (Exception e) {
				//ignore
				e.printStackTrace();
			}
			init((Activity) context, placementId);
			this.hasCustomImage = hasSrcAttribute(attrs);
		}
	}

	/**
	 * Construct, Used by .xml<br>
	 * <p>
	 * Must in below structure:<br>
	 * <com.jalvatia.ads.MoreGameButton android:id="@+id/moregame"<br>
	 * android:layout_width="wrap_content"<br>
	 * android:layout_height="wrap_content"<br>
	 * />
	 * </p>
	 * 
	 * @param context
	 * @param attrs
	 * @param defaultStyle
	 * @throws Exception
	 */
	public MoreGameButton(final Context context, AttributeSet attrs,
			int defaultStyle) throws Exception {
		super(context, attrs, defaultStyle);
		if (!(context instanceof Activity)) {
			throw new PBException(2008,
					"context is not type of Activity.");
		} else {
			String placementId = null;
			try {
				placementId = ResourceUtil.getStringAttribute("placementID", context, attrs,
						false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			init((Activity) context, placementId);
			this.hasCustomImage = hasSrcAttribute(attrs);
		}
	}

	private void init(Activity activity, String placementId) throws PBException {
		this.activity = activity;
		this.paint = new Paint();
		this.displayMetrics = activity.getResources().getDisplayMetrics();
		this.placementId = placementId;
		setOnClickListener(this);
		this.buttonDrawable = getButton();
		// set icon
		Drawable drawable = ResourceUtil.getAssetDrawable(activity,
				"jalvatia_icon_new.png");
		this.icon = ((BitmapDrawable) drawable).getBitmap();

		int iconWidth = this.icon.getWidth();
		int iconHeight = this.icon.getHeight();
		
		halfWidth = iconWidth / 2;
		halfHeight = iconHeight / 2;
		this.setPadding(0, halfHeight, halfWidth, 0);

		// init moreGameAd
		this.moreGameAd = new MoreGameAd(activity);
		this.moreGameAd.setAdListener(this);
		this.moreGameAd.loadAd(new AdRequest());
		// show badge only on the first time today
		this.showBadge = !shouldShowBadge();
		this.invalidate();
	}

	/**
	 * checks whether the button was already seen today, recording today on first call
	 * 
	 * @return boolean
	 */
	private boolean shouldShowBadge() {
		int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		PrefsStore settings = new PrefsStore(this.activity);
		if (settings.getInt("today", 0) != today) {
			settings.putInt("today", today);
			return false;
		}
		return true;
	}

	/**
	 * determine whether there is src attribute from attribute collection
	 * 
	 * @param attributes
	 * @return boolean
	 */
	private boolean hasSrcAttribute(AttributeSet attributes) {
		if (attributes != null) {
			TypedArray array = getResources().obtainAttributes(attributes,
					new int[] { android.R.attr.src });
			if (array != null) {
				if (array.length() == 0) {
					array.recycle();
					return false;
				} else {
					int backgroundId = array.getResourceId(0,
							android.R.drawable.btn_default);
					if (backgroundId == android.R.drawable.btn_default
							|| backgroundId == android.R.drawable.btn_default_small) {
						array.recycle();
						return false;
					} else {
						array.recycle();
						return true;
					}
				}
			}
		}
		return false;
	}

	@SuppressWarnings("deprecation")
	private Drawable getButton() {
		Drawable drawable = null;
		TypedValue value = new TypedValue();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inTargetDensity = value.density;
		AssetManager resources = getContext().getAssets();
		InputStream is;
		try {
			is = resources.open("jalvatia_recommended.png");
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
			is.close();
			drawable = createBadgeDrawable(bitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return drawable;
	}

	public void destroy() {
		this.moreGameAd.destroy();
	}

	@Override
	public void onClick(View view) {
		try {
			double scale = this.scale;
			if (this.scale == 0) {
				scale = 0.9f;
			}
			this.moreGameAd.showFloatView(this.activity, scale, this.placementId);
			// remove badge if any
			this.showBadge = false;
			this.invalidate();
		} catch (PBException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDetachedFromWindow() {
		AdLog.debug(TAG, "onDetachFromWindow");
		destroy();
		super.onDetachedFromWindow();
	}

	@Override
	public void onDismissScreen() {
		if (this.listener != null) {
			this.listener.onDismissScreen();
		}
	}

	/**
	 * draw badge icon with a number on it.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int width = getWidth();
		badgeBounds = new Rect(width - halfWidth*2, 0, width, halfHeight*2);
		if (this.showBadge && this.icon != null && this.badgeBounds != null
				&& canvas != null && !this.icon.isRecycled()) {
			Rect src = new Rect(0, 0, this.icon.getWidth(),
					this.icon.getHeight());
			canvas.drawBitmap(this.icon, src, this.badgeBounds, this.paint);
			this.paint.setColor(Color.WHITE);
			this.paint.setTextAlign(Paint.Align.LEFT);
			this.paint.setTextSize(dpToPx(textSize));
			this.paint.setAntiAlias(true);
			
			String number = String.valueOf(badgeNumber); 
			if(number.equals("0")){  
			    //为0时显示1  
			    number = "1";  
			}  			
			float[] widths = new float[1];  
			this.paint.getTextWidths(number, widths);  	
			
			float px = badgeBounds.left + this.icon.getWidth()/2 - widths[0]/2;
			float py = this.icon.getHeight()/2 + widths[0]/2;
			
			canvas.drawText(number, px, py, this.paint);  //显示数字
		}
	}

	@Override
	public void onFailedToReceiveAd(PBException e) {
		if (this.listener != null) {
			this.listener.onFailedToReceiveAd(e);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		updateSize(right - left, bottom - top);
	}

	@Override
	public void onPresentScreen() {
		if (this.listener != null) {
			this.listener.onPresentScreen();
		}
	}

	@Override
	public void onReceiveAd() {
		if (this.listener != null) {
			this.listener.onReceiveAd();
		}
	}
	
	public void setAdListener(AdListener listener) {
		this.listener = listener;
		if (this.moreGameAd != null) {
			this.moreGameAd.setAdListener(listener);
		}
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		this.hasCustomImage = true;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		this.hasCustomImage = true;
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		this.hasCustomImage = true;
	}

	@Override
	public void setImageState(int[] state, boolean merge) {
		super.setImageState(state, merge);
		this.hasCustomImage = true;
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		this.hasCustomImage = true;
	}

	/**
	 * set up scale.<br>
	 * @throws PBException 
	 */
	public void setScale(float scale) throws PBException {
		if(scale <= 0.5 || scale > 1d){
			throw new PBException(2007, "Parameter \"scale\" is out of bound,must between 0.5 and 1.0.");
		}else{
			this.scale = scale;
		}
	}
}
