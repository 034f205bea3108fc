/*
 * Picks a font size so the text fits a height limit, a width limit or both, then lays it out
 * through TextAView. A fontSize of 0 means no size has been chosen yet; the constructor and both
 * limit setters reset it to 0. setText then searches sizes 5 to 29 and keeps the smaller of the
 * two fits. While fontSize stays nonzero, later setText calls reuse it for any text.
 */
package com.dravefen.canvasgame.view;

/**
 * 带有字体大小限制的TextAView
 * 
 * 
 */
public class LimitTextAView extends TextAView {
	private int limitWidth = 0;

	private int limitHeight = 0;

	public LimitTextAView() {
		fontSize = 0;
	}

	@Override
	public void setText(String str) {
		if (limitHeight <= 0 && limitWidth <= 0) {
			throw new IllegalArgumentException();
		}

		// 设置过fontSize后setText 直接调用父类的setText
		if (fontSize != 0) {
			super.setText(str);
			return;
		}

		int fontsizeForLimitHeightIfNeed = 0;
		if (limitHeight > 0) {
			fontsizeForLimitHeightIfNeed = findBestFontSizeForLimitHeight();
		}

		int fontsizeForLimitWidthIfNeed = 0;
		if (limitWidth > 0) {
			// 找出最为合适的
			fontsizeForLimitWidthIfNeed = findBestFontSizeForLimitWidth(str);
			// The smaller size satisfies both limits; e.g. height fit 18 and width fit 14 give 14.
			// A height result of 0 means no height limit applied.
			if (fontsizeForLimitHeightIfNeed == 0
					|| fontsizeForLimitHeightIfNeed > fontsizeForLimitWidthIfNeed) {
				// 取小字体保证两个条件
				fontsizeForLimitHeightIfNeed = fontsizeForLimitWidthIfNeed;
			}
		}
		setFontSize(fontsizeForLimitHeightIfNeed);

		super.setText(str);
	}

	/**
	 * 根据期望高度找到最合适的字体大小
	 * 
	 * @return
	 */
	private int findBestFontSizeForLimitHeight() {
		int fontSize = 0;
		int minLimit = Integer.MAX_VALUE;
		int realHeight;
		for (int i = 5; i < 30; i++) {
			// Each trial goes through setFontSize, which drops the paint so getPaint measures at
			// size i. The final setFontSize in setText replaces this trial size.
			setFontSize(i);
			realHeight = (int) (limitHeight - getPaint().getFontSpacing());
			if (realHeight < 0) {
				break;
			}
			// The loop stops at the first size whose spacing exceeds the limit, and >= keeps the
			// later size on equal slack. When spacing grows with size, the result is the largest
			// size that fits, or 0 if size 5 already overflows.
			if (minLimit >= realHeight) {
				minLimit = realHeight;
				fontSize = i;
			}
		}
		return fontSize;
	}

	/**
	 * 根据期望宽度找到最合适的字体大小
	 * 
	 * @return
	 */
	private int findBestFontSizeForLimitWidth(String text) {
		int fontSize = 0;
		int minLimit = Integer.MAX_VALUE;
		int realWidth;
		for (int i = 5; i < 30; i++) {
			setFontSize(i);
			realWidth = (int) (limitWidth - getPaint().measureText(text));
			if (realWidth < 0) {
				break;
			}
			// Same search against measured text width, but a strict > keeps the earlier size when
			// two sizes leave equal slack.
			if (minLimit > realWidth) {
				minLimit = realWidth;
				fontSize = i;
			}
		}
		return fontSize;
	}

	/**
	 * 设置期望文字高度
	 */
	public void setLimitHeight(int limitHeight) {
		fontSize = 0;
		this.limitHeight = limitHeight;
	}

	/**
	 * 设置期望文字宽度
	 */
	public void setLimitWidth(int limitWidth) {
		fontSize = 0;
		this.limitWidth = limitWidth;
	}
}
