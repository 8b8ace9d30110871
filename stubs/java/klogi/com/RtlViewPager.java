// Stand-in for klogi.com.RtlViewPager (a right-to-left pager library no registry serves): a plain
// ViewPager with the constructors a layout needs.
package klogi.com;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class RtlViewPager extends ViewPager {

    public RtlViewPager(Context context) {
        super(context);
    }

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
