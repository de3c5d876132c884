// Stand-in for xUtils 2 (com.lidroid.xutils, not on any registry): only the members the app uses.
package com.lidroid.xutils.bitmap;

/**
 * Only named in BitmapLoadCallBack.onLoadCompleted; the app sets no display option, so this holds none.
 */
public class BitmapDisplayConfig {
}
