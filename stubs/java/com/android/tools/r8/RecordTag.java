// Stand-in for R8's desugared-record base class (not served by any registry).
package com.android.tools.r8;

public abstract class RecordTag {
}
