/*
 * Shows one MenuEntry as an icon and a text label. Each constructor inflates view_menu_layout and
 * looks up both children. After that, setEntry stores the entry and binds it at once, with the
 * icon taken either from a local drawable or from a remote image loaded through Fresco.
 * TabViewPager reads the entry back through getEntry when a tile is clicked.
 */
package com.talvalin.insurance.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.welvilio.sdk.agent.engine.external.BitmapFactoryInstrumentation;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.talvalin.insurance.R;
import com.talvalin.insurance.modules.appmain.jsonbean.MenuEntry;
import com.talvalin.insurance.util.ResourceUtils;

public class MenuView extends ConstraintLayout {
	private static String TAG = MenuView.class.getSimpleName();
	SimpleDraweeView iconView;
	private MenuEntry entry;
	TextView textView;

	public void setTextColor(String color) {
		// Color.parseColor throws IllegalArgumentException on strings it cannot parse, so pass a
		// form such as "#FF8800".
		textView.setTextColor(Color.parseColor(color));
	}
	/**
	 * Listener attached to each remote icon load; both callbacks are empty, so load results and
	 * failures do not affect the view.
	 */
	public static class MenuIconListener extends BaseControllerListener<ImageInfo> {

		@Override
		public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {

		}

		@Override
		public void onFailure(String id, Throwable throwable) {

		}
	}

	public MenuView(Context context) {
		super(context);
		initView(context);

	}

	public MenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MenuView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		inflate(context, R.layout.view_menu_layout, this);
		iconView = findViewById(R.id.menu_icon);
		textView = findViewById(R.id.menu_text);
	}

	public MenuEntry getEntry() {
		return entry;
	}

	/**
	 * A null entry is stored but leaves the icon and label as they were.
	 */
	public void setEntry(MenuEntry entry) {
		this.entry = entry;
		bindEntry();
	}

	private void bindEntry() {
		if (entry != null) {
			// A "native" type treats iconUrl as a drawable name and resolves it to a resource id;
			// otherwise a non-empty URL is loaded remotely, and an empty one leaves the icon
			// alone.
			if ("native".equals(entry.iconType)) {
				int iconResId = ResourceUtils.getDrawableId(this.entry.iconUrl);
				iconView.setActualImageResource(iconResId);
			} else if (!TextUtils.isEmpty(this.entry.getIconUrl())) {
				ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(this.entry.getIconUrl())).build();
				// Passing the current controller lets Fresco reuse it when the view is rebound.
				AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setOldController(iconView.getController()).setControllerListener(new MenuIconListener()).setImageRequest(request).build();
				BitmapFactoryInstrumentation.setController(iconView, controller);
			}
			textView.setText(this.entry.menuBtnName);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		heightSize = getMeasuredHeight();
	}
}
