// Stand-in for MagicIndicator's ViewPager binding (not served).
package net.lucode.hackware.magicindicator;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerHelper {
    public static void bind(final MagicIndicator indicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                indicator.onPageScrollStateChanged(state);
            }
        });
        // The indicator starts on the pager's current page.
        indicator.onPageSelected(viewPager.getCurrentItem());
        // Unlike the library's bind, which only adds the page listener, this stub also pushes the
        // pager's current page at once.
        indicator.onPageScrolled(viewPager.getCurrentItem(), 0f, 0);
    }
}
