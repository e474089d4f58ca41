/*
 * Launches the PictureSelector camera or image gallery from an activity and wires in compression.
 * Both entry points attach a Luban-based compression engine, and the gallery also uses the shared
 * Glide image engine for thumbnails. Results return to the activity as activity results under the
 * library's camera or choose request codes. The nested engine compresses the source URIs with
 * Luban, names outputs with a timestamped CMP_ prefix, and reports each compressed or failed
 * source back through the selector's callback.
 */
package com.obletia.doctor.photo;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.utils.DateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnRenameListener;
import top.zibin.luban.OnNewCompressListener;

public class PictureSelectorHelper {
	
	/**
	 * 打开相机
	 * @param activity
	 */
	public static void openCamera(Activity activity) {
		// The result arrives in onActivityResult with request code PictureConfig.REQUEST_CAMERA.
		PictureSelector.create(activity)
				.openCamera(SelectMimeType.ofImage())
				.setCompressEngine(new LubanCompressEngine())
				.forResultActivity(PictureConfig.REQUEST_CAMERA);
	}
	
	/**
	 * 打开相册
	 *
	 * @param activity       activity
	 * @param maxSelectNum   可选择图片的数量
	 * @param defaultChecked 已经选中的图片
	 */
	public static void openGallery(Activity activity, int maxSelectNum, boolean showCamera, List<LocalMedia> defaultChecked) {
		// Selection mode follows maxSelectNum: 9 gives MULTIPLE and 1 gives SINGLE. With
		// isDirectReturnSingle, a single-mode pick returns at once. setSelectedData preselects the
		// defaultChecked items in the grid.
		PictureSelector.create(activity).openGallery(SelectMimeType.ofImage())
				.setMaxSelectNum(maxSelectNum)

				.setSelectorUIStyle(new PictureSelectorStyle())
				// 图片加载引擎 (支持自定义)
				.setImageEngine(GlideImageEngine.getInstance())
				// 图片压缩引擎（这里使用鲁班压缩）
				.setCompressEngine(new LubanCompressEngine())


				.setMaxSelectNum(maxSelectNum) // 最大图片选择数量
				.setMinSelectNum(1)// 最小选择数量
				// 是否可以预览图片 true or false
				.isPreviewImage(true)

				.setImageSpanCount(4)// 每行显示个数
				.setSelectionMode(maxSelectNum > 1 ? SelectModeConfig.MULTIPLE : SelectModeConfig.SINGLE)// 多选 or 单选

				.isDirectReturnSingle(true)
				.isDisplayCamera(true)  // 是否显示拍照按钮 true or false
				.isMaxSelectEnabledMask(false)  // 选择数到了最大阈值列表是否启用蒙层效果
				.setSelectedData(defaultChecked)


				.forResult(PictureConfig.CHOOSE_REQUEST);
	}
	
	/**
	 * Adapts PictureSelector's CompressFileEngine to Luban; it holds no state, so a new instance
	 * per launch is enough.
	 */
	private static class LubanCompressEngine implements CompressFileEngine {
		
		@Override
		public void onStartCompress(final Context context, final ArrayList<Uri> source, final OnKeyValueResultCallbackListener callback) {
			// ignoreBy(100) leaves files below 100 KB uncompressed.
			Luban.with(context)
					.load(source)
					.ignoreBy(100)
					.setRenameListener(new OnRenameListener() {
						@Override
						public String rename(String filePath) {
							// The original extension is kept: a path ending in .png gives a
							// CMP_-prefixed name from DateUtils plus .png, and a path with no dot
							// falls back to .jpg.
							int indexOf = filePath.lastIndexOf(".");
							String postfix = indexOf != -1 ? filePath.substring(indexOf) : ".jpg";
							return DateUtils.getCreateFileName("CMP_") + postfix;
						}
					})
					.filter(new CompressionPredicate() {
						@Override
						public boolean apply(String path) {
							// Local image paths always pass the filter; any other path is
							// compressed unless it is a GIF.
							if (PictureMimeType.isUrlHasImage(path) && !PictureMimeType.isHasHttp(path)) {
								return true;
							}
							return !PictureMimeType.isUrlHasGif(path);
						}
					})
					.setCompressListener(new OnNewCompressListener() {
						@Override
						public void onStart() {
							// 压缩开始前调用
						}
						
						@Override
						public void onError(String source, Throwable e) {
							// 当压缩过程出现问题时调用
							if (callback != null) {
								// A null result path marks this source as not compressed.
								callback.onCallback(source, null);
							}
						}
						
						@Override
						public void onSuccess(String source, File compressFile) {
							// 压缩成功后调用，返回压缩后的图片文件
							if (callback != null) {
								// The original source key is mapped to the compressed file's
								// absolute path.
								callback.onCallback(source, compressFile.getAbsolutePath());
							}
						}
					}).launch();
		}
	}
}
