/*
 * Base fragment that inflates its layout once and keeps it across repeated onCreateView calls,
 * running initView and initData only on the first inflation. Every onCreateView first builds a
 * fresh presenter from createPresenter and attaches the fragment as its view, so initView and
 * initData can use it. onDestroy detaches only the presenter held at that moment.
 */
package cn.calvito.base.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.calvito.base.base.presenter.Presenter;
import cn.calvito.base.base.view.BaseView;

/**
 * 所有Fragment的基类
 * 进行Presenter创建,自动绑定-销毁
 */
public abstract class BaseFragment<V extends BaseView, T extends Presenter<V>> extends Fragment {

    /**
     * 想要使用，子类中实例化
     */
    public T presenter;
    private View rootView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //先创建Presenter, initView和initData中可以使用
        presenter = createPresenter();
        //V的实现类为BaseFragment本身
        presenter.attachView((V) this);
        if (rootView == null) {
            rootView = (inflater.inflate(getLayoutId(), container, false));
            //初始化控件和获取数据
            initView(rootView);
            initData();
        }
        //缓存的rootView需要判断是否已经被加了parent, 如果有parent需要从parent删除
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * 初始化控件
     *
     * @param rootView
     */
    public abstract void initView(View rootView);

    /**
     * 初始化数据
     */
    public void initData() {

    }

    public abstract T createPresenter();

    public abstract int getLayoutId();

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }
}
