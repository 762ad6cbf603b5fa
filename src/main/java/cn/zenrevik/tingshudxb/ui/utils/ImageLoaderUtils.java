/*
 * Wraps the Universal Image Loader singleton. init configures it once and builds the default
 * display options, and every displayImage overload funnels into the four-argument form, filling in
 * the default options or the default drawable. Overloads that rely on the default options must be
 * called after init, because mDefaultOptions stays null until then.
 */
package cn.zenrevik.tingshudxb.ui.utils;

import android.content.Context;
import android.widget.ImageView;

import cn.zenrevik.offprint.util.StringUtil;
import cn.zenrevik.xsqt3.R;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageLoaderUtils {
    
    // 最大线程数
    private static final int POOL_SIZE = 3;
    // 最大内存缓存空间
    private static final int TEN_MB = 10 * 1024 * 1024;
    
    /**
     * Set only by init; shared by the overloads that take no options argument.
     */
    private static DisplayImageOptions mDefaultOptions;
    
    /**
     * 初始化ImageLoader，只需初始化一次
     * @param context 应用内‘ImageLoader.getInstance().displayImage()’调用处的上下文Context
     */
    public static void init(Context context) {
        // Three loader threads at priority NORM_PRIORITY - 2 (5 - 2 = 3), a memory cache of 10 *
        // 1024 * 1024 = 10485760 bytes, one cached size per image in memory, and disc cache files
        // named by the MD5 of the URI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(POOL_SIZE)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .memoryCacheSize(TEN_MB)
                .denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator())
                .build();
        ImageLoader.getInstance().init(config);
        
        // Both an empty URI and the in-progress stub use detail_img_default, and loaded images are
        // cached in memory and on disc.
        mDefaultOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.detail_img_default)
                .showStubImage(R.drawable.detail_img_default).cacheInMemory(true)
                .cacheOnDisc(true).build();
    }
    
    /**
     * 加载图片，若url为空则设置默认图片
     */
    public static void displayImage(String url, ImageView ivCover) {
        displayImage(url, ivCover, mDefaultOptions, R.drawable.detail_img_default);
    }
    
    /**
     * 加载图片，若url为空则设置默认图片
     */
    public static void displayImage(String url, ImageView ivCover, DisplayImageOptions options) {
        displayImage(url, ivCover, options, R.drawable.detail_img_default);
    }
    
    /**
     * 加载图片，若url为空则设置默认图片
     */
    public static void displayImage(String url, ImageView ivCover, int defImgId) {
        displayImage(url, ivCover, mDefaultOptions, defImgId);
    }
    
    /**
     * 加载图片，若url为空则设置默认图片
     */
    public static void displayImage(String url, ImageView ivCover, DisplayImageOptions options, int defImgId) {
        // A null view makes the call a no-op.
        if (ivCover != null) {
            if (!StringUtil.isNullOrEmpty(url)) {
                ImageLoader.getInstance().displayImage(url, ivCover, options);
            }
            else {
                // Null or empty URLs skip the loader and set defImgId directly, so the empty-URI
                // image in the options is not used on this path.
                ivCover.setImageResource(defImgId);
            }
        }
    }
    
}
