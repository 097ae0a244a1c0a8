/*
 * Indicator contract: a ViewPager page listener that also takes another listener.
 */
package com.talvalin.insurance.widget;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
