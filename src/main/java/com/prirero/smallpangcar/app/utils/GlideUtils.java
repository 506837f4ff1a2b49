/*
 * Wraps Glide loads into an ImageView with the source download cached on disk. The avatar variant
 * decodes to a bitmap, center-crops it and shows it as a circular drawable.
 */
package com.prirero.smallpangcar.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * Glide 图片加载
 */
public class GlideUtils {

	/**
	 * 加载网络图片
	 */
	public static void displayImage(Context context, String url, ImageView imageView) {
		// DiskCacheStrategy.SOURCE stores the original download rather than the resized result.
		Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
	}

	/**
	 * 加载圆形头像
	 */
	public static void AvatarImage(final Context context, String url, final ImageView imageView) {
		Glide.with(context).load(url).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(new BitmapImageViewTarget(imageView) {
					@Override
					protected void setResource(Bitmap resource) {
						// Overriding setResource gives the view the circular drawable in place of
						// the square bitmap.
						RoundedBitmapDrawable circle = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
						circle.setCircular(true);
						imageView.setImageDrawable(circle);
					}
				});
	}
}
