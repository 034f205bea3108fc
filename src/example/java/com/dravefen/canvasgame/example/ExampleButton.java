/*
 * A picture button for the example in which each of the five drawable setters turns a resource id
 * into a BitmapDrawable through one shared UIResource. The base constructor receives the normal
 * and text image ids. The caller sets the hover image afterwards.
 */
package com.dravefen.canvasgame.example;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import com.dravefen.canvasgame.ui.OnClickListener;
import com.dravefen.canvasgame.ui.UIResource;
import com.dravefen.canvasgame.view.AbstractPicButtonView;

/**
 * The example's picture button; its images come through UIResource, each decoded once.
 */
public class ExampleButton extends AbstractPicButtonView {
	/**
	 * The field is static, so every ExampleButton shares this one cache.
	 */
	private static final UIResource RESOURCES = new UIResource();

	public ExampleButton(Context context, int norDrawId, int textDrawId,
			OnClickListener onclickListener) {
		super(context, norDrawId, textDrawId, onclickListener);
	}

	/**
	 * The bitmap is wrapped with the context's Resources so that the drawable takes its density
	 * from them.
	 */
	private BitmapDrawable load(int drawId) {
		return new BitmapDrawable(mContext.getResources(),
				RESOURCES.loadBitMap(mContext.getResources(), drawId));
	}

	@Override
	public void setButtonBgDrawable(int drawId) {
		mButtonBgDrawable = load(drawId);
	}

	@Override
	public void setDisableDrawable(int drawId) {
		mButtonDisableDrawable = load(drawId);
	}

	@Override
	public void setTextDrawable(int drawId) {
		mTextDrawable = load(drawId);
	}

	@Override
	public void setTextDiableDrawable(int drawId) {
		mTextDisableDrawable = load(drawId);
	}

	@Override
	public void setHoverDrawable(int drawId) {
		mButtonHoverDrawable = load(drawId);
	}

}
