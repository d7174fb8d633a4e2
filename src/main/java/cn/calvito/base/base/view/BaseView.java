package cn.calvito.base.base.view;

/**
 * 所有VIEW的基类
 */
public interface BaseView {
}
