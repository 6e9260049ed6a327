/*
 * Page transformer for a ViewPager that shrinks pages vertically and fades them as they move away
 * from the centre. At position 0 a page has full height and alpha. At ±1 and beyond it has scaleY
 * 0.9 and alpha 0.6, and both values change linearly in between.
 */
package cn.galretia.dybus.adapter;

import android.animation.FloatEvaluator;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

public class CustomTransformer implements ViewPager.PageTransformer {

  private static final float MIN_SCALE = 0.9f;
  private static final float MIN_ALPHA = 0.6f;

  @Override
  public void transformPage(View page, float position) {

      if (position < -1) { // [-Infinity,-1)
          // This page is way off-screen to the left.
          // 不可见
          page.setScaleY(MIN_SCALE);
          page.setAlpha(MIN_ALPHA);
      } else if (position <= 1) {
          if (position < 0){
              // [-1,0)
              Log.e("TAG","position:"+position);
              // 第一个参数是把[-1,0)转为非负的百分比，缩放和透明度随之匀速渐变
              float scale = new FloatEvaluator().evaluate(position / -1, 1f, MIN_SCALE);
              float alpha = new FloatEvaluator().evaluate(position / -1, 1f , MIN_ALPHA);
              page.setScaleY(scale);
              page.setAlpha(alpha);
          }else {
              // [0,+1]
              float fraction = 1 - position / 1;
              float scale = new FloatEvaluator().evaluate(fraction, MIN_SCALE, 1f);
              float alpha = new FloatEvaluator().evaluate(fraction, MIN_ALPHA , 1f);
              page.setScaleY(scale);
              page.setAlpha(alpha);
          }
      } else { // (1,+Infinity]
          page.setScaleY(MIN_SCALE);
          page.setAlpha(MIN_ALPHA);
      }

  }
}
