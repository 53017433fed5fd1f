// Stand-in for the com.obrinex SDK's app store update integration: checks for no updates.
package com.obrinex.appgalleryupdatehandler;

import com.obrinex.rxbase.Wrapper;

public class AppGalleryUpdateManager extends Wrapper {
}
