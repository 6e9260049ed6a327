/*
 * Keeps a normal or large font choice in preferences under one key, and rescales TextView text
 * sizes and ImageView layout sizes by a ratio. The static isLargeFontMode flag mirrors the stored
 * value. saveFontMode sets it, and getFontMode (and through it isLargeFontSizeMode) refreshes it;
 * the ViewGroup overloads read it to decide whether to walk the tree, so one of those must run
 * first. Each ViewGroup overload recurses depth-first through nested groups and hands leaf views
 * to the matching varargs overload. Scaling multiplies the current size, so repeating it compounds
 * (20px → 36px → 64.8px), and the normal methods divide by the same ratio to undo one step.
 */
package cn.galretia.dybus.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class AppFontSizeModeUtil {

    /**
     * Ratio used by setTextViewLargeFontSize, setTextViewNormalFontSize and both image methods;
     * the ByZoomRatio methods take their own ratio instead.
     */
    public static final float zoomRatio = 1.8f;//大字体倍率
    public static final float ZOOM_RATIO_NORMAL = 1.6f;

    /**
     * Values stored under FONT_MODE_KEY; getFontMode treats any stored string other than "0" as
     * large mode.
     */
    public static final String NORMAL_FONT_VAL = "0";
    public static final String LARGE_FONT_VAL = "1";

    public static final String FONT_MODE_KEY = "font_mode_key";

    public enum FontMode {
        NORMAL_FONT,
        LARGE_FONT
    }

    /**
     * Cached copy of the stored mode that gates every ViewGroup overload; it is false until
     * saveFontMode or getFontMode runs.
     */
    public static boolean isLargeFontMode = false;

    /**
     * 是否为大号字体模式
     *
     * @param context 上下文
     * @return 是否为大号字体模式
     */
    public static boolean isLargeFontSizeMode(Context context) {
        // Goes through getFontMode, so calling this also refreshes isLargeFontMode.
        return LARGE_FONT_VAL.equals(getFontMode(context.getApplicationContext()));
    }

    public static void saveFontMode(Context context, FontMode fontMode) {
        // Compares enum names, so every value other than NORMAL_FONT takes the large branch; a
        // null fontMode throws NullPointerException here.
        if (fontMode.name().equals(FontMode.NORMAL_FONT.name())) {
            PreferencesUtils.putString(context, FONT_MODE_KEY, NORMAL_FONT_VAL);
            isLargeFontMode = false;
        } else {

            PreferencesUtils.putString(context, FONT_MODE_KEY, LARGE_FONT_VAL);
            isLargeFontMode = true;
        }
    }

    /**
     * 获取页面显示字体模式
     *
     * @param context 上下文
     * @return 字体模式
     */
    public static String getFontMode(Context context) {
        // Falls back to "0" when nothing has been saved, so the first run reads as normal mode.
        String mode = PreferencesUtils.getString(context, FONT_MODE_KEY, NORMAL_FONT_VAL);
        if (NORMAL_FONT_VAL.equals(mode)) {
            isLargeFontMode = false;
        } else {
            isLargeFontMode = true;
        }
        return mode;
    }


    /**
     * 设置大字体模式
     *
     * @param textViews 页面所有textview
     */
    public static void setTextViewLargeFontSize(TextView... textViews) {
        for (TextView textView : textViews) {
            // getTextSize returns pixels, so setting the result in COMPLEX_UNIT_PX avoids applying
            // the sp scale a second time; for example 20px × 1.8 gives 36px.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * zoomRatio);
        }
    }

    /**
     * 设置大字体模式 递归获取根布局页面所有textview
     *
     * @param viewGroup 根布局
     */
    public static void setTextViewLargeFontSize(ViewGroup viewGroup) {
        // Nothing is changed unless the cached flag says large mode.
        if (isLargeFontMode) {
            TextView textView;
            ViewGroup temp;
            final int len = viewGroup.getChildCount();
            View child;
            for (int i = 0; i < len; i++) {
                child = viewGroup.getChildAt(i);
                // Subclasses of TextView such as Button and EditText match this branch and are
                // scaled as well.
                if (child instanceof TextView) {
                    textView = (TextView) child;
                    setTextViewLargeFontSize(textView);
                } else if (child instanceof ViewGroup) {
                    temp = (ViewGroup) child;
                    setTextViewLargeFontSize(temp);
                }
            }
        }
    }

    /**
     * 根据放大倍率设置大字体模式
     *
     * @param zoomRatio 放大倍率
     * @param textViews 页面所有textview
     */
    public static void setTextViewLargeFontSizeByZoomRatio(final float zoomRatio, TextView... textViews) {
        for (TextView textView : textViews) {
            // Uses the caller's ratio, which shadows the class field; 20px with ratio 1.5 becomes
            // 30px.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * zoomRatio);
        }
    }

    /**
     * 根据放大倍率设置大字体模式 递归获取根布局页面所有textview
     *
     * @param zoomRatio 放大倍率
     * @param viewGroup 根布局
     */
    public static void setTextViewLargeFontSizeByZoomRatio(final float zoomRatio, ViewGroup viewGroup) {
        // Still gated on the cached flag, whatever ratio is passed.
        if (isLargeFontMode) {
            TextView textView;
            ViewGroup temp;
            final int len = viewGroup.getChildCount();
            View child;
            for (int i = 0; i < len; i++) {
                child = viewGroup.getChildAt(i);
                if (child instanceof TextView) {
                    textView = (TextView) child;
                    setTextViewLargeFontSizeByZoomRatio(zoomRatio, textView);
                } else if (child instanceof ViewGroup) {
                    temp = (ViewGroup) child;
                    setTextViewLargeFontSizeByZoomRatio(zoomRatio, temp);
                }
            }
        }
    }

    /**
     * 放大图片
     *
     * @param imageViews
     */
    public static void setImageViewLarge(ImageView... imageViews) {
        for (ImageView imageView : imageViews) {
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            // Views with no layout params yet are left unchanged.
            if (lp != null) {
                int imageW = 0;// 初始化获取图片宽度值
                int imageH = 0;// 初始化获取图片高度值

                imageW = lp.width;
                imageH = lp.height;
                // getWidth() is 0 before the first layout pass, so the size the view measures to
                // (its picture's) is taken then, and such a dimension does not become 0.
                boolean laidOut = imageView.isLaidOut();
                if (!laidOut) {
                    imageView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                }

                // 兼容wrap_content等值传递
                if (imageW == ViewGroup.LayoutParams.WRAP_CONTENT
                        || imageW == ViewGroup.LayoutParams.MATCH_PARENT) {
                    // WRAP_CONTENT and MATCH_PARENT are negative markers, so they are swapped for
                    // a real pixel size before scaling; fixed sizes are already pixels and are
                    // used as they are.
                    imageW = laidOut ? imageView.getWidth() : imageView.getMeasuredWidth();// 获取imageview的实际宽度
                }

                // 兼容wrap_content等值传递
                if (imageH == ViewGroup.LayoutParams.WRAP_CONTENT
                        || imageH == ViewGroup.LayoutParams.MATCH_PARENT) {
                    imageH = laidOut ? imageView.getHeight() : imageView.getMeasuredHeight();// 获取imageview的实际高度
                }
                // The cast truncates; a 50×40 view becomes 90×72. The params now hold fixed
                // pixels, so an earlier wrap_content or match_parent setting is not kept.
                lp.width = (int) (imageW * zoomRatio);// 计算新的宽度值
                lp.height = (int) (imageH * zoomRatio);// 计算新的高度值
                // Setting the params again asks the view to lay itself out with the new size.
                imageView.setLayoutParams(lp);
                // Each resize is logged at error level through LogUtil.
                LogUtil.e("###image size###", "####W:" + lp.width + "-------------h:" + lp.height);
            }
        }
    }

    /**
     * 放大图片
     *
     * @param viewGroup 根布局
     */
    public static void setImageViewLarge(ViewGroup viewGroup) {
        // Nothing is changed unless the cached flag says large mode.
        if (isLargeFontMode) {
            ImageView imageView;
            ViewGroup temp;
            final int len = viewGroup.getChildCount();
            View child;
            for (int i = 0; i < len; i++) {
                child = viewGroup.getChildAt(i);
                // ImageView subclasses such as ImageButton also match this branch.
                if (child instanceof ImageView) {
                    imageView = (ImageView) child;
                    setImageViewLarge(imageView);
                } else if (child instanceof ViewGroup) {
                    temp = (ViewGroup) child;
                    setImageViewLarge(temp);
                }
            }
        }
    }

    /**
     * 恢复图片大小
     *
     * @param imageViews
     */
    public static void setImageViewNormal(ImageView... imageViews) {
        for (ImageView imageView : imageViews) {
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            if (lp != null) {
                int imageW = 0;// 初始化获取图片宽度值
                int imageH = 0;// 初始化获取图片高度值

                imageW = lp.width;
                imageH = lp.height;
                // As in setImageViewLarge: before the first layout pass the measured size is taken.
                boolean laidOut = imageView.isLaidOut();
                if (!laidOut) {
                    imageView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                }

                // 兼容wrap_content等值传递
                if (imageW == ViewGroup.LayoutParams.WRAP_CONTENT
                        || imageW == ViewGroup.LayoutParams.MATCH_PARENT) {
                    imageW = laidOut ? imageView.getWidth() : imageView.getMeasuredWidth();// 获取imageview的实际宽度
                }

                // 兼容wrap_content等值传递
                if (imageH == ViewGroup.LayoutParams.WRAP_CONTENT
                        || imageH == ViewGroup.LayoutParams.MATCH_PARENT) {
                    imageH = laidOut ? imageView.getHeight() : imageView.getMeasuredHeight();// 获取imageview的实际高度
                }
                // Division truncates, so a large-then-normal cycle can lose a pixel: 51 → 91
                // (91.8) → 50 (50.55).
                lp.width = (int) (imageW / zoomRatio);// 计算新的宽度值
                lp.height = (int) (imageH / zoomRatio);// 计算新的高度值
                imageView.setLayoutParams(lp);
                LogUtil.e("###image size###", "####W:" + lp.width + "-------------h:" + lp.height);
            }
        }
    }

    /**
     * 恢复图片大小
     *
     * @param viewGroup 根布局
     */
    public static void setImageViewNormal(ViewGroup viewGroup) {
        // Gated on the flag being true, the same condition as setImageViewLarge, so shrinking
        // happens only while large mode is cached.
        if (isLargeFontMode) {
            ImageView imageView;
            ViewGroup temp;
            final int len = viewGroup.getChildCount();
            View child;
            for (int i = 0; i < len; i++) {
                child = viewGroup.getChildAt(i);
                if (child instanceof ImageView) {
                    imageView = (ImageView) child;
                    setImageViewNormal(imageView);
                } else if (child instanceof ViewGroup) {
                    temp = (ViewGroup) child;
                    setImageViewNormal(temp);
                }
            }
        }
    }

    /**
     * 恢复正常模式
     *
     * @param textViews 页面所有textview
     */
    public static void setTextViewNormalFontSize(TextView... textViews) {
        for (TextView textView : textViews) {
            // Multiplies by the reciprocal, so 36px returns to 20px, give or take float rounding.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * (1 / zoomRatio));
        }
    }

    /**
     * 根据缩放比例恢复正常模式
     *
     * @param zoomRatio 缩放比例
     * @param textViews 页面所有textview
     */
    public static void setTextViewNormalFontSizeByZoomRatio(final float zoomRatio, TextView... textViews) {
        for (TextView textView : textViews) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * (1 / zoomRatio));
        }
    }

    /**
     * 恢复正常模式 递归获取根布局页面所有textview
     *
     * @param viewGroup 根布局
     */
    public static void setTextViewNormalFontSize(ViewGroup viewGroup) {
        // Runs only when the cached flag is false, that is, after normal mode was saved or read.
        if (!isLargeFontMode) {
            TextView textView;
            ViewGroup temp;
            final int len = viewGroup.getChildCount();
            View child;
            for (int i = 0; i < len; i++) {
                child = viewGroup.getChildAt(i);
                if (child instanceof TextView) {
                    textView = (TextView) child;
                    setTextViewNormalFontSize(textView);
                } else if (child instanceof ViewGroup) {
                    temp = (ViewGroup) child;
                    setTextViewNormalFontSize(temp);
                }
            }
        }
    }
}
