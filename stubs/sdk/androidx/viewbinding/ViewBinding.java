// Stand-in for androidx.databinding:viewbinding (androidx.viewbinding), which no registry here
// serves: the type the generated layout bindings in com.landerex.code.databinding implement.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {

    /** The outermost view of the bound layout. */
    @NonNull
    View getRoot();
}
