// Stand-in for the MaterialSearchView library's R (not served by any registry): the search field's view id.
package com.miguelcatalan.materialsearchview;

import android.view.View;

public final class R {
    public static final class id {
        public static int searchTextView = View.generateViewId();
    }
}
