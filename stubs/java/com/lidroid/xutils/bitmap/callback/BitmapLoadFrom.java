// Stand-in for xUtils 2 (com.lidroid.xutils, not on any registry): only the members the app uses.
package com.lidroid.xutils.bitmap.callback;

/**
 * Only named in BitmapLoadCallBack.onLoadCompleted. Universal-Image-Loader, which does the loading here,
 * does not tell its listener where an image came from, so BitmapUtils passes null.
 */
public enum BitmapLoadFrom {
}
