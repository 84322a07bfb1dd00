/*
 * Models one sticker drawn over a background picture: a bitmap decoded from a drawable resource,
 * with position, size, rotation, scale and a drawing matrix. Fields prefixed m_ hold live values,
 * while o_ and pre fields hold committed ones; setters compute from committed values and copy live
 * into committed only when isShow is true.
 */
package com.privaria.beauty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public class MakeupItem {
	public static final int ORIGN_SIZE = 100;
	private static final String TAG = null;
	
	float m_x = 0;
	float m_y = 0;	
	float o_x = 0;
	float o_y = 0;
	float m_center_x = 0;
	float m_center_y = 0;
	float o_center_x = 0;
	float o_center_y = 0;
	float width = 0;
	float height = 0;
	float preWidth = 0;
	float preHeight = 0;
	Bitmap srcPic = null;
	Bitmap pic = null;
	int priority = 0;
	int mResId;
	Matrix matrix = new Matrix();
	
	float m_scale = 1;
	float m_pre_scale = 1;
	float m_rotate = 0;
	float m_pre_rotate = 0;
	float mbg_scale = 1;
	float obg_scale = 1;
	
	float MAX_SCALE = 5;
	float MIN_SIZE = 5;
	
	Context context = null;
	
	Matrix mRotateMatrix = new Matrix();
	float mRotate_x = 0;
	float mRotate_y = 0;
	float mRotate_centerx = 0;
	float mRotate_centery = 0;	
	float mRotate_w = 0;	
	float mRotate_h = 0;	
	float mRotate_r = 0;

	/**
	 * This constructor leaves context null, so getPic and the methods that resize need an item
	 * built by the other constructor.
	 */
	public MakeupItem(int piority, int resId) {
		this.mResId = resId;
		priority = piority;

	}

	public MakeupItem(Context context, int piority, float mScale, float srcBmpWidth,
			float srcBmpHeight, int id) {
		this(piority, id);
		this.context = context;
		
		srcPic = getPic();

		// The sticker starts 100 pixels wide, keeps its aspect ratio and is centred on the
		// background; a 200x300 resource on a 720x960 background gives height 150, m_x 310, m_y
		// 405.
		width = ORIGN_SIZE;
		height = srcPic.getHeight() * width / srcPic.getWidth();
		
		preWidth = width;
		preHeight = height;
		
		m_x = (srcBmpWidth - width) / 2;
		m_y = (srcBmpHeight - height) / 2;
		
		o_x = m_x;
		o_y = m_y;
		
		m_center_x = m_x + width / 2;
		m_center_y = m_y + height / 2;
		
		o_center_x = m_center_x;
		o_center_y = m_center_y;
		
		mbg_scale = mScale;
		obg_scale = mbg_scale;
		
		if (srcPic != null && width > 0 && height > 0) {
			pic = Bitmap.createScaledBitmap(srcPic, (int) width, (int) height,
					true);

			if (srcPic != pic && !srcPic.isRecycled()) {
				srcPic.recycle();
				srcPic = null;
			}
		}
		
		updateMatrix();
	}
	
	public MakeupItem findByPiority(ArrayList<MakeupItem> pendantList,int piority) {
		
		Iterator<MakeupItem> iterator = pendantList.iterator();

		while (iterator.hasNext()) {
			MakeupItem item = iterator.next();
			if (item.priority == piority) {
				return item;
			}
		}

		return null;
		
	}
		
	/**
	 * Maps the item from screen to background coordinates by removing the offset (x, y) and
	 * dividing by the background scale; with mbg_scale 2, x 10 and m_x 410, m_x becomes 200 and a
	 * width of 100 becomes 50.
	 */
	public void resetMatrix(float x, float y) {
		width /= mbg_scale;
		height /= mbg_scale;
		
		m_x = (m_x - x) / mbg_scale;
		m_y = (m_y - y) / mbg_scale;
		
		m_center_x = m_x + width / 2;
		m_center_y = m_y + height / 2;
		
		srcPic = getPic();
	
		if (srcPic != null && width > 0 && height > 0) {
			pic = Bitmap.createScaledBitmap(srcPic, (int) width, (int) height,
					true);

			if (srcPic != pic && !srcPic.isRecycled()) {
				srcPic.recycle();
				srcPic = null;
			}
		}
		
		matrix.reset();
		matrix.preRotate(m_rotate, m_center_x, m_center_y);
		matrix.preTranslate(m_x, m_y);
		
	}

	public void setPiority(int mPiority) {
		priority = mPiority;

	}

	public int getPriority() {
		return priority;
	}

	/**
	 * Moves relative to the committed origin, so repeated calls in one drag do not add up; o_x 100
	 * with deltaX 20 gives m_x 120, and isShow commits it.
	 */
	public void SetPosition(float deltaX, float deltaY, boolean isShow) {
		m_x = o_x + deltaX;
		m_y = o_y + deltaY;
		m_center_x = o_center_x + deltaX;
		m_center_y = o_center_y + deltaY;
		
		if (isShow) {
			o_center_x = m_center_x;
			o_center_y = m_center_y;			
			o_x = m_x;
			o_y = m_y;
		}
	}

	public void SetCenter(float center_x, float center_y, boolean isShow) {
		m_center_x = center_x;
		m_center_y = center_y;
		
		if (isShow) {
			o_center_x = m_center_x;
			o_center_y = m_center_y;	
		}
	}

	public void SetRotate(float rotate) {
		m_rotate +=  rotate;
		// Java's remainder keeps the sign, so the angle stays between -360 and 360: 350 plus 20
		// gives 10, and -370 gives -10.
		m_rotate = m_rotate % 360; 
	}

	public void SetBgScale(float mScale, float start_x, float start_y, boolean isShow) {
		mbg_scale = obg_scale * mScale;
		
		m_scale = m_pre_scale * mScale;
		
		// Sizes come from the committed size times the factor, and the item is then placed with
		// its top-left at (start_x, start_y).
		width = preWidth * mScale;
		height = preHeight * mScale;
		srcPic = getPic();

		if (srcPic != null && width > 0 && height > 0) {
			pic = Bitmap.createScaledBitmap(srcPic, (int) width, (int) height,
					true);

			if (srcPic != pic && !srcPic.isRecycled()) {
				srcPic.recycle();
				srcPic = null;
			}
		}
		

		m_x = start_x;
		m_y = start_y;
		
		m_center_x = m_x + width / 2;
		m_center_y = m_y + height / 2;
		
		
		if (isShow) {
			o_x = m_x;
			o_y = m_y;	
			o_center_x = m_center_x;
			o_center_y = m_center_y;
			obg_scale = mbg_scale;

			preWidth = width;
			preHeight = height;
			m_pre_scale = m_scale;
		}
	}

	public void SetScale(float mScale, boolean isShow) {
		if(mScale != 1){
			// Caps total scale at MAX_SCALE: with m_pre_scale 2 and mScale 3 the product 6 is cut
			// to mScale 2.5; then a side below MIN_SIZE (5) is raised to 5, width checked first.
			if(m_pre_scale * mScale > MAX_SCALE)
				mScale = MAX_SCALE / m_pre_scale;
			
			float preWidthscale = preWidth * mScale;
			float preHeightscale = preHeight * mScale;
			if(preWidthscale < MIN_SIZE)
				mScale = MIN_SIZE / preWidth;
			else if(preHeightscale < MIN_SIZE)
				mScale = MIN_SIZE / preHeight;
			
			m_scale = m_pre_scale * mScale;
			
			width = preWidth * mScale;
			height = preHeight * mScale;

			// The top-left is recomputed from the unchanged centre, so scaling happens about the
			// centre.
			m_x = m_center_x - width / 2;
			m_y = m_center_y - height / 2;
					
			srcPic = getPic();
			if (srcPic != null && width > 0 && height > 0) {
				pic = Bitmap.createScaledBitmap(srcPic, (int) width, (int) height,
						true);

				if (srcPic != pic && !srcPic.isRecycled()) {
					srcPic.recycle();
					srcPic = null;
				}
			}
			
			if (isShow) {
				o_x = m_x;
				o_y = m_y;		
				preWidth = width;
				preHeight = height;

				m_pre_scale = m_scale;
			}
		}
	}
	
	public void initRotatePosition(float w, float h) {
		mRotate_w = w;
		mRotate_h = h;
		
		// The rotate handle of size w by h sits just past the bottom-right corner, and mRotate_r
		// is half its diagonal; a 40 by 40 handle gives about 28.28.
		mRotate_x = m_x + width;
		mRotate_y = m_y + height;
		
		mRotate_centerx = mRotate_x + mRotate_w / 2;
		mRotate_centery = mRotate_y + mRotate_h / 2;
		
		mRotate_r = (float) Math.sqrt(Math.pow(mRotate_w / 2, 2) + Math.pow(mRotate_h / 2, 2));
	}
	
	public void updateRotatePosition(float newx, float newy) {
		// Places the handle centre at distance mRotate_r from (newx, newy) along the rotation plus
		// 45 degrees; at rotation 0 and r 28.28 both offsets are about 20.
		float angle = m_rotate + 45;
		if (m_rotate < -45) {
			angle += 360;
		}
		angle = (float) (angle * Math.PI / 180); 
		
		float deltaX = (float) (mRotate_r * Math.cos(angle));
		float deltaY = (float) (mRotate_r * Math.sin(angle));
		
		mRotate_centerx = newx + deltaX;
		mRotate_centery = newy + deltaY;
		
		mRotate_x = mRotate_centerx - mRotate_w / 2;
		mRotate_y = mRotate_centery - mRotate_h / 2;	
	}
	
	public void updateMatrix() {
		// After reset, preRotate then preTranslate map a bitmap point first by (m_x, m_y) and then
		// rotate it by m_rotate about the centre.
		matrix.reset();
		matrix.preRotate(m_rotate, m_center_x, m_center_y);
		matrix.preTranslate(m_x, m_y);
		Log.v(TAG, "matrix is "+ matrix);
	}
	
	public void release(){
		if (srcPic != null && !srcPic.isRecycled()) {
			srcPic.recycle();
			srcPic = null;
		}
		
		if(pic != null && !pic.isRecycled()){
			pic.recycle();
			pic = null;
		}
	}
	
	private Bitmap getPic(){
		BitmapFactory.Options pictureOpetion = new BitmapFactory.Options();
		pictureOpetion.inPreferredConfig = Bitmap.Config.ARGB_8888;
		pictureOpetion.inJustDecodeBounds = false;
		pictureOpetion.inSampleSize = 1;
		
		return BitmapFactory.decodeResource(context.getResources(), mResId, pictureOpetion);
	}
}
