/*
 * Checks that BaseFragment builds its presenter with createPresenter and attaches the fragment as
 * that presenter's view before initView and initData run. A fragment records presenter.getView()
 * in each hook, is added to a live activity, and both records are compared with the fragment
 * itself.
 */
package cn.calvito.base.base;

import static org.junit.Assert.assertSame;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import cn.calvito.base.LayoutRes2;
import cn.calvito.base.base.presenter.Presenter;
import cn.calvito.base.base.view.BaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A fragment's initView and initData run with its presenter made and attached. */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    public static class PageFragment extends BaseFragment<BaseView, Presenter<BaseView>> implements BaseView {
        BaseView viewInInitView;
        BaseView viewInInitData;

        @Override
        public void initView(View rootView) {
            // Had the presenter not been made yet, this read would throw and the test would fail.
            viewInInitView = presenter.getView();
        }

        @Override
        public void initData() {
            viewInInitData = presenter.getView();
        }

        @Override
        public Presenter<BaseView> createPresenter() {
            return new Presenter<>();
        }

        @Override
        public int getLayoutId() {
            return LayoutRes2.dialog_mode_list;
        }
    }

    @Test
    public void initViewAndInitDataUseThePresenter() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PageFragment fragment = new PageFragment();
        // commitNow runs the transaction at once, so both hooks have run before the asserts.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertSame(fragment, fragment.viewInInitView);
        assertSame(fragment, fragment.viewInInitData);
    }
}
