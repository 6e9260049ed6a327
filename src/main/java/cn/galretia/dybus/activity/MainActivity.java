/*
 * Runs the app's main screen: a fragment container under three bottom tabs (home, personal center,
 * usage help) that swap fragments when tapped. On start it drops a duplicate launcher instance and
 * plays an opening animation on first launch. It then holds map and initBugly setup behind a
 * stored protocol-agreement flag. Once the user has agreed, a one-time permission explanation
 * dialog leads into an update check that compares the server version with the installed
 * versionName and shows either a dismissable or a blocking update dialog. Flags stored through
 * MKSPManager and MKSession make each one-time step run once across launches.
 */
package cn.galretia.dybus.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.galretia.dybus.FileDownLoadService;
import cn.galretia.dybus.R;
import cn.galretia.dybus.base.AppBaseActivity;
import cn.galretia.dybus.bean.UpdateBean;
import cn.galretia.dybus.common.AppContext;
import cn.galretia.dybus.common.BusApi;
import cn.galretia.dybus.common.NewDataObserver;
import cn.galretia.dybus.moon.fragment.MKHomeTopFragment;
import cn.galretia.dybus.fragment.MineTopFragment;
import cn.galretia.dybus.moon.common.MKSession;
import cn.galretia.dybus.moon.common.web.MKMoreTopFragment;
import cn.galretia.dybus.moon.util.MKLog;
import cn.galretia.dybus.permission.DialogPermissionBean;
import cn.galretia.dybus.permission.PermissionDialog;
import cn.galretia.dybus.permission.PermissionUtil;
import cn.galretia.dybus.utils.FragmentUtils;
import cn.galretia.dybus.utils.LoadingDialog;
import cn.galretia.dybus.utils.LogUtil;
import cn.galretia.dybus.moon.tool.DBHelp.MKSPManager;
import cn.galretia.dybus.utils.MyBugly;
import cn.galretia.dybus.view.MKCertificationDialog;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.allen.library.utils.ToastUtils;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;

import site.gemus.openingstartanimation.LineDrawStrategy;
import site.gemus.openingstartanimation.OpeningStartAnimation;

public class MainActivity extends AppBaseActivity {
  private static final String[] authBaseArr = {
      Manifest.permission.WRITE_EXTERNAL_STORAGE,
      Manifest.permission.ACCESS_FINE_LOCATION,
      Manifest.permission.CAMERA};
  private static final int authBaseRequestCode = 1;
  @BindView(R.id.home_fragment_container)
  FrameLayout homeFragmentContainer;
  @BindView(R.id.main_div)
  View mainDiv;
  @BindView(R.id.home_img_homepage)
  ImageView homeImgHomepage;
  @BindView(R.id.home_tv_homepage)
  TextView homeTvHomepage;
  @BindView(R.id.home_homepage)
  LinearLayout homeHomepage;
  @BindView(R.id.home_img_mine)
  ImageView homeImgMine;
  @BindView(R.id.home_tv_mine)
  TextView homeTvMine;
  @BindView(R.id.home_mine)
  LinearLayout homeMine;
  @BindView(R.id.home_img_more)
  ImageView homeImgMore;
  @BindView(R.id.home_tv_more)
  TextView homeTvMore;
  @BindView(R.id.home_more)
  LinearLayout homeMore;
  @BindView(R.id.ll_navigation)
  LinearLayout llNavigation;
  private Unbinder unbinder;
  private MKHomeTopFragment homeFragment = new MKHomeTopFragment();
  private MineTopFragment mineFragment = new MineTopFragment();

  private MKMoreTopFragment mkMoreTopFragment = new MKMoreTopFragment();

  /**
   * Entries for the permission explanation dialog, each pairing an icon, a title, a reason text
   * and the permission it covers; the array is passed as-is to
   * PermissionUtil.displayPermissionDialog in showPermissionDialog.
   */
  private DialogPermissionBean[] permissionBeanList = {
      new DialogPermissionBean(R.mipmap.dialog_storage_icon, "存储",
          "App版本更新，需开启存储权限。", Manifest.permission.WRITE_EXTERNAL_STORAGE),
      new DialogPermissionBean(R.mipmap.dialog_camera_icon, "相机", "上传头像，需开启相机权限。",
          Manifest.permission.CAMERA),
      new DialogPermissionBean(R.mipmap.dialog_position_icon, "位置",
          "查询公交信息，需要开启定位权限", Manifest.permission.ACCESS_FINE_LOCATION)};

  //修改状态栏透明
  private void fullScreen(Activity activity) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
      } else {
        Window window = activity.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        window.setAttributes(attributes);
      }
    }
  }

  @Override
  protected void onInitData() {
    // APK入口应该只有一个
    if (!this.isTaskRoot()) {
      Intent intent = getIntent();
      if (intent != null) {
        String action = intent.getAction();
        if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
          finish();
          return;
        }
      }
    }

    AppContext app = (AppContext) getApplication();
    app.addActivity(this);
    setContentView(R.layout.activity_main);
    // Binding must come after setContentView, because the @BindView fields and the @OnClick
    // handler resolve against the inflated layout.
    unbinder = ButterKnife.bind(this);

    loadSplash();

    MKLog.e("首页", "");
    Intent data = getIntent();
    data.getExtras();
    // The home fragment is shown first; onViewClicked later swaps the same three fragment
    // instances, created at field initialization, into this container.
    FragmentUtils.replaceFragment(getSupportFragmentManager(), R.id.home_fragment_container,
        homeFragment);
    homeTvHomepage.setText(getString(R.string.title_home));
    homeTvMine.setText(getString(R.string.person_center));
    homeTvMore.setText("使用帮助");
    // The flag stays 0 until the agreement dialog's onAgree stores 1. A fresh install reads the
    // default 0 and shows the dialog. After agreeing, the next launch reads 1 and runs map setup,
    // initBugly and the permission flow directly.
    int protocolAgreed = MKSPManager.getInstance().getInt("CERTIFICATION_DIALOG", 0);
    if (protocolAgreed > 0) {
      initBaiduMap();
      initBugly();
      showPermissionDialog();
    } else {
      showAuthAndPrivateProtocolDialog();
    }
  }

  @Override
  public void onLargeFontSizeMode() {
    LogUtil.e(TAG, "######onLargeFontSizeMode0::" + isEnlarged);
    if (!isEnlarged) {
      isEnlarged = true;
      LogUtil.e(TAG, "######onLargeFontSizeMode");
      setLargeModeForSomeTextView(
          homeTvHomepage,
          homeTvMine,
          homeTvMore);
      setLargeModeForImageView(
          homeImgHomepage,
          homeImgMine,
          homeImgMore);
    }
  }

  @Override
  public void onNormalFontSizeMode() {
    LogUtil.e(TAG, "######onNormalFontSizeMode0::" + isEnlarged);
    // The restore runs only when the tab views were enlarged, and the flag is cleared after
    // resizing so a later large-mode call applies again.
    if (isEnlarged) {
      LogUtil.e(TAG, "######onNormalFontSizeMode");
      setNormalModeForSomeTextView(
          homeTvHomepage,
          homeTvMine,
          homeTvMore);
      setNormalModeForImageView(
          homeImgHomepage,
          homeImgMine,
          homeImgMore);
      isEnlarged = false;
    }
  }

  /**
   * 隐私协议和授权协议认证
   */
  public void showAuthAndPrivateProtocolDialog() {
    // The dialog can't be cancelled, so the user must choose. onAgree runs the same setup as the
    // already-agreed path in onInitData and then stores 1. onDisagree finishes the activity and
    // leaves the flag at 0, so the dialog returns on the next launch.
    MKCertificationDialog mkCertificationDialog =
        new MKCertificationDialog(MainActivity.this, "http://agreement.example:8008/help/agreement.html",
            "http://api.example:2888/bus/privacy.html", new MKCertificationDialog.MKCallBack() {
          @Override
          public void onAgree() {
            initBaiduMap();
            initBugly();
            showPermissionDialog();
            // 授权协议已确认
            MKSPManager.getInstance().putInt("CERTIFICATION_DIALOG", 1);
          }

          @Override
          public void onDisagree() {
            finish();
          }
        });
    mkCertificationDialog.setCancelable(false);
    mkCertificationDialog.show();
  }

  private void testToast() {
  }


  private void loadSplash() {
    // Any stored value other than "1", including null, shows the opening animation and then stores
    // "1", so later launches skip it.
    String isFirstLoad = MKSession.getInstance().getIsFirstLoad();
    MKLog.e("isFirstLoad", isFirstLoad);
    if (isFirstLoad == null || !isFirstLoad.equals("1")) {
      OpeningStartAnimation openingStartAnimation =
          new OpeningStartAnimation.Builder(this).setDrawStategy(new LineDrawStrategy()).create();
      openingStartAnimation.show(this);
      // 设置为非首次载入app
      MKSession.getInstance().setIsFirstLoad("1");
    }
  }

  private void initBaiduMap() {
    // Initialization errors are printed and swallowed so onInitData goes on to build the screen.
    // The SDK is set to the BD09LL coordinate type right after initializing.
    try {
      // 初始化百度地图SDK并使用BD09LL坐标
      SDKInitializer.initialize(getApplicationContext());
      SDKInitializer.setCoordType(CoordType.BD09LL);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void initBugly() {
    try {
      // Failures here are printed and swallowed like the map setup, so the permission dialog still
      // follows.
      MyBugly.initBugly(this.getApplicationContext(), true);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void getNewVersion() {
    // Asks the server for the latest version record with argument 1 and passes the stream through
    // Transformer.switchSchedulers before subscribing. A failed request shows its message as a
    // toast, and a null body is ignored.
    RxHttpUtils.createApi(BusApi.class)
        .getNewVersion(1)
        .compose(Transformer.switchSchedulers())
        .subscribe(new NewDataObserver<UpdateBean>() {
          @Override
          protected void onError(String errorMsg) {
            ToastUtils.showToast(errorMsg);
          }

          @Override
          protected void onSuccess(UpdateBean updateBean) {
            if (updateBean == null) {
              return;
            }
            // Every exception in the comparison or dialog building lands in the outer catch and
            // just prints, so no dialog is shown. This includes a failed lookup of this package's
            // own info.
            try {
              PackageManager pm = MainActivity.this.getPackageManager();
              PackageInfo pi = pm.getPackageInfo(MainActivity.this.getPackageName(), 0);
              // The versions are compared part by part as numbers, a missing part counting as 0,
              // so "1.10" is newer than "1.9" and "1.1" newer than "1.0.0". A non-numeric part
              // throws NumberFormatException, which the catch below absorbs, and no dialog is shown.
              String[] newVersion = updateBean.getVersionCode().split("\\.");
              String[] currentVersion = pi.versionName.split("\\.");
              int compare = 0;
              // The installed part is passed first, so a negative result means the server version
              // is newer. Example: installed "2.0.1", server "2.1". At i=0, 2 vs 2 gives 0. At
              // i=1, 0 vs 1 gives -1, and the loop stops. Equal or older server versions leave
              // compare at 0 or above, and nothing is shown.
              for (int i = 0; compare == 0 && i < Math.max(newVersion.length, currentVersion.length); i++) {
                compare = Integer.compare(i < currentVersion.length ? Integer.parseInt(currentVersion[i]) : 0,
                    i < newVersion.length ? Integer.parseInt(newVersion[i]) : 0);
              }
              if (compare < 0) {
                // Only a flag of exactly 0 takes the optional branch; any other value takes the
                // forced one.
                if(updateBean.getForceUpdateFlg()==0){         //非强制更新
                  AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                  AlertDialog updateDialog =
                      builder.setTitle(updateBean.getTitle()).setMessage(updateBean.getDescription())
                          .setCancelable(false)
                          .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                              // 跳到下载页面
                              try {
                                if (updateBean.getDownloadPath() != null) {
                                  // 下载
                                  Intent downloadIntent = new Intent(Intent.ACTION_VIEW);
                                  downloadIntent.setData(Uri.parse(updateBean.getDownloadPath()));
                                  MainActivity.this.startActivity(downloadIntent);
                                }
                              } catch (Exception e) {
                                e.printStackTrace();
                              }
                            }
                          }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                      }).create();
                  updateDialog.show();
                }else{//强制更新
                  AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                  AlertDialog updateDialog = builder.setTitle(updateBean.getTitle())
                      .setMessage(updateBean.getDescription()).setCancelable(false)
                      .setNegativeButton("确定", null).create();
                  // show() must come before getButton, which returns null until the dialog's views
                  // exist.
                  updateDialog.show();
                  // The button's own click handler, set once shown, opens the download and leaves
                  // the dialog up, so the outdated app can't be used past it.
                  updateDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                          // 跳到下载页面
                          try {
                            // As in the optional branch, a null download path leaves the click
                            // without effect, and the dialog stays up.
                            if (updateBean.getDownloadPath() != null) {
                              // 下载
                              Intent downloadIntent = new Intent(Intent.ACTION_VIEW);
                              downloadIntent.setData(Uri.parse(updateBean.getDownloadPath()));
                              MainActivity.this.startActivity(downloadIntent);
                            }
                          } catch (Exception e) {
                            e.printStackTrace();
                          }
                        }
                      });
                }
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        });
  }

  private void goToDownload(String downloadUrl) {
    Intent intent = new Intent(MainActivity.this, FileDownLoadService.class);
    intent.setAction("action_download");
    intent.putExtra("apkurl", downloadUrl);
    startService(intent);
    finish();
  }

  /**
   * Each tab sets its own icon to the checked image and its label to app_bg, and sets the other
   * two to unchecked images and gray. It then clears the back stack and replaces the container
   * with its fragment. The help tab uses bz when checked and bz_h when not.
   */
  @OnClick({R.id.home_homepage, R.id.home_mine, R.id.home_more})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.home_homepage:
        homeImgMore.setImageResource(R.drawable.bz_h);
        homeImgHomepage.setImageResource(R.drawable.home_homepage_checked);
        homeImgMine.setImageResource(R.drawable.home_mine_unchecked);
        homeTvMore.setTextColor(ContextCompat.getColor(
            this,
            R.color.gray));
        homeTvHomepage.setTextColor(ContextCompat.getColor(
            this,
            R.color.app_bg));
        homeTvMine.setTextColor(ContextCompat.getColor(
            this,
            R.color.gray));
        // Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every back-stack entry at
        // once. Screens pushed inside the previous tab are dropped before the switch, and Back
        // can't return to them.
        getSupportFragmentManager().popBackStackImmediate(null,
            FragmentManager.POP_BACK_STACK_INCLUSIVE);

        FragmentUtils.replaceFragment(getSupportFragmentManager(), R.id.home_fragment_container,
            homeFragment);
        break;
      case R.id.home_mine:
        homeImgHomepage.setImageResource(R.drawable.home_homepage_unchecked);
        homeImgMore.setImageResource(R.drawable.bz_h);
        homeImgMine.setImageResource(R.drawable.home_mine_checked);
        homeTvHomepage.setTextColor(ContextCompat.getColor(
            this,
            R.color.gray));
        homeTvMine.setTextColor(ContextCompat.getColor(
            this,
            R.color.app_bg));
        homeTvMore.setTextColor(ContextCompat.getColor(
            this,
            R.color.gray));
        getSupportFragmentManager().popBackStackImmediate(null,
            FragmentManager.POP_BACK_STACK_INCLUSIVE);

        // The fragment instance is reused, so switching away and back shows the same
        // MineTopFragment object rather than a new one.
        FragmentUtils.replaceFragment(getSupportFragmentManager(), R.id.home_fragment_container,
            mineFragment);
        break;
      case R.id.home_more:
        homeImgMore.setImageResource(R.drawable.bz);
        homeImgHomepage.setImageResource(R.drawable.home_homepage_unchecked);
        homeImgMine.setImageResource(R.drawable.home_mine_unchecked);
        homeTvHomepage.setTextColor(ContextCompat.getColor(
            this,
            R.color.gray));
        homeTvMore.setTextColor(ContextCompat.getColor(
            this,
            R.color.app_bg));
        homeTvMine.setTextColor(ContextCompat.getColor(
            this,
            R.color.gray));
        getSupportFragmentManager().popBackStackImmediate(null,
            FragmentManager.POP_BACK_STACK_INCLUSIVE);

        FragmentUtils.replaceFragment(getSupportFragmentManager(), R.id.home_fragment_container,
            mkMoreTopFragment);
        break;
      default:
        break;
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // unbinder is null when onInitData finished early at the task-root check, since binding never
    // happened; the guard skips unbind in that case.
    if (unbinder != null) {

      unbinder.unbind();
    }
    // Closes the shared LoadingDialog instance as this screen goes away.
    LoadingDialog.getInstance().closeDialog();
  }

  private void checkPermission() {
    boolean isRequestPermission = MKSPManager.getInstance().getBoolean("HAS_REQUEST_PERMISSION",
        false);
    if (!isRequestPermission) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        if (!hasBasePhoneAuth()) {
          this.requestPermissions(authBaseArr, authBaseRequestCode);
        } else {
          getNewVersion();
        }
      } else {
        getNewVersion();
      }
    } else {
      getNewVersion();
    }
  }

  /**
   * 显示权限对话框
   */
  public void showPermissionDialog() {
    // On the first run the explanation dialog is shown. Both of its buttons store true and
    // continue to the update check, so it appears once. Later launches go straight to
    // getNewVersion.
    Boolean isDisplayPermission = MKSPManager.getInstance().getBoolean(
        "IS_DISPLAY_PERMISSION_DIALOG", false);
    if (!isDisplayPermission) {
      PermissionUtil.displayPermissionDialog(MainActivity.this,
          new PermissionDialog.DialogBtnCallBack() {
            @Override
            public void confirmCallBack() {
              MKSPManager.getInstance().putBoolean("IS_DISPLAY_PERMISSION_DIALOG", true);
              getNewVersion();
            }

            @Override
            public void cancelCallBack() {
              MKSPManager.getInstance().putBoolean("IS_DISPLAY_PERMISSION_DIALOG", true);
              getNewVersion();
            }
          }, permissionBeanList, false);
    } else {
      getNewVersion();
    }
  }

  private boolean hasBasePhoneAuth() {
    PackageManager pm = this.getPackageManager();
    for (String auth : authBaseArr) {
      if (pm.checkPermission(auth, this.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
        return false;
      }
    }
    return true;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    // Each permission is logged beside its grant result, read from the two arrays in step.
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    for (int i = 0; i < permissions.length; i++) {
      MKLog.e(permissions[i] + " / " + grantResults[i]);
    }
    switch (requestCode) {
      case authBaseRequestCode:
        for (int ret : grantResults) {
          if (ret != PackageManager.PERMISSION_GRANTED) {
            // 权限被拒绝时不做额外处理
          }
        }
        break;
      default:
        break;
    }
    // Whatever the request code or outcome, the request is marked as made and the update check
    // runs, so a denial doesn't stop the version check.
    MKSPManager.getInstance().putBoolean("HAS_REQUEST_PERMISSION", true);
    getNewVersion();
  }
}
