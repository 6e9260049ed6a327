/*
 * Shows the signed-in member's profile and lets the member edit the nickname, sex and portrait. On
 * start it loads the member record from the server by the stored memberId and fills the labels.
 * Taps on the rows open dialogs whose choices are sent through the member-edit call. A portrait
 * change runs through an action sheet, a chain of permission checks that may hand off to
 * onRequestPermissionsResult, the image picker screen, and finally onActivityResult, which shows
 * the image and uploads it as a Base64 string. typeIndex carries the sheet choice across a
 * permission request, and each network call opens the shared loading dialog and closes it when the
 * call ends.
 */
package cn.galretia.dybus.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.galretia.dybus.R;
import cn.galretia.dybus.base.AppBaseActivity;
import cn.galretia.dybus.bean.MemberBean;
import cn.galretia.dybus.common.BusApi;
import cn.galretia.dybus.common.NewDataObserver;
import cn.galretia.dybus.moon.tool.DBHelp.MKSPManager;
import cn.galretia.dybus.moon.util.PermissionUtil;
import cn.galretia.dybus.permission.RequestPermissionsUtil;
import cn.galretia.dybus.utils.FileUtils;
import cn.galretia.dybus.utils.LoadingDialog;
import cn.galretia.dybus.utils.PreferencesUtils;
import cn.galretia.dybus.view.GlideImageLoader;

import com.allen.library.RxHttpUtils;
import com.allen.library.bean.BaseData;
import com.allen.library.interceptor.Transformer;
import com.allen.library.utils.ToastUtils;
import com.baoyz.actionsheet.ActionSheet;
import com.bumptech.glide.Glide;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

/**
 * 类说明：个人信息详情
 */

public class InfoDetailActivity extends AppBaseActivity {
    @BindView(R.id.btn_back)
    LinearLayout btnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    FrameLayout toolbar;
    @BindView(R.id.rl_nickname)
    RelativeLayout rlNickname;
    @BindView(R.id.iv_portrait)
    CircleImageView ivPortrait;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.nickname)
    TextView nickname;
    @BindView(R.id.tv_phonenumber)
    TextView tvPhonenumber;
    @BindView(R.id.rl_sex)
    RelativeLayout rlSex;
    /**
     * Application context set in onInitData; used to build the picker intents, to load the
     * portrait with Glide and to read memberId in the edit calls.
     */
    private Context context;

    private Unbinder unbinder;

    /**
     * Request codes for startActivityForResult; onActivityResult compares the int requestCode
     * against them with ==, which unboxes each Integer.
     */
    static final Integer IMAGE_PICKER = 111;
    static final Integer CAMERA_SHOT = 112;

    /**
     * The picker is a library singleton, so the settings applied in initImagePicker stay on it and
     * are used by each later ImageGridActivity launched from here.
     */
    ImagePicker imagePicker;

    /**
     * Codes for requestPermissions, used as case labels in onRequestPermissionsResult; this
     * compiles because they are final and set from constants.
     */
    public final int requestStoragePermissionCode = 1;
    public final int requestImagePermissionCode = 2;
    public final int requestCameraPermissionCode = 3;

    /**
     * Index of the sheet button last pressed, 0 for the camera and 1 for the album;
     * onRequestPermissionsResult reads it to open the right picker once access is granted.
     */
    private int typeIndex = 0;
    /**
     * Portrait URL from the last loaded record; an empty value leaves the image view unchanged.
     */
    private String headUrl = "";

    /**
     * 0 for male and 1 for female once a record is loaded or a sex is chosen; the starting value 3
     * matches neither.
     */
    private Integer checkedItem=3;

    /**
     * Nickname from the last load or save; showEditDialog prefills its field with it.
     */
    private String nickName="";
    /**
     * The layout is set before ButterKnife.bind because binding finds views in the content view,
     * and binding must come before initInfo, whose callback writes to the bound labels.
     */
    @Override
    protected void onInitData() {
        context = this.getApplicationContext();
        setContentView(R.layout.fragment_person_info);
        unbinder=ButterKnife.bind(this);
        initInfo();
        // 图片选择器
        initImagePicker();
    }

    @Override
    protected void onLargeFontSizeMode() {
        setLargeModeForAllTextView();
    }

    /**
     * 初始化图片选择器
     */
    private void initImagePicker() {
        // Every setting is written to the shared instance, so it also applies to any later picker
        // opened from this screen.
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setMultiMode(false);                      //关闭多选模式
        imagePicker.setStyle(CropImageView.Style.CIRCLE);     //裁剪框的形状
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(true);                        //允许裁剪（单选才有效）
        imagePicker.setFocusWidth(800);                       //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);                      //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);                         //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);                         //保存文件的高度。单位像素
    }

    /**
     * 初始化个人信息
     */
    private void initInfo() {
        // memberId comes from preferences under the same key that each edit call reads.
        final String memberId = PreferencesUtils.getString(this, "memberId");
        // Both callbacks close this dialog, so each load opens and closes it once.
        LoadingDialog.getInstance().showDialog(this,"");
        RxHttpUtils.createApi(BusApi.class)
                .getMemberInfo(memberId)
                .compose(Transformer.switchSchedulers())
                .subscribe(new NewDataObserver<MemberBean>() {
                    @Override
                    protected void onError(String error) {
                        ToastUtils.showToast(error);
                        LoadingDialog.getInstance().closeDialog();
                    }

                    @Override
                    protected void onSuccess(MemberBean memberBean) {
                        // An exception while filling the views, such as a null sex or portrait
                        // value, is printed, and the fields after it stay unset; the loading
                        // dialog still closes after the block.
                        try {
                            tvNickname.setText(memberBean.getMemberName());
                            nickName=memberBean.getMemberName();
                            String phonenum = memberBean.getMemberPhone();
                            if (!TextUtils.isEmpty(phonenum) && phonenum.length() > 6) {
                                // Masks the middle four digits while keeping the first three and
                                // up to four from index 7 on, so "13812345678" is shown as
                                // "138****5678"; numbers of 6 characters or fewer are not shown at
                                // all.
                                phonenum = phonenum.substring(0, 3) + "****" + phonenum.substring(7, Math.min(11, phonenum.length()));
                                tvPhonenumber.setText(phonenum);
                            }
                            // Sex code "1" shows 男; any other value, for example "2", shows 女.
                            tvSex.setText(memberBean.getMemberSex().equals("1")?"男":"女");

                            // checkedItem mirrors the label just set: "1" gives 0 and anything
                            // else gives 1.
                            if (memberBean.getMemberSex().equals("1")){
                                checkedItem=0;
                            } else {
                                checkedItem=1;
                            }

                            headUrl = memberBean.getHeadPortrait();
                            if (!headUrl.equals("")) {
                                Glide.with(context).load(headUrl).into(ivPortrait);
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        LoadingDialog.getInstance().closeDialog();
                    }

                });
    }

    /**
     * Handles all four bound views, telling them apart by view id.
     */
    @OnClick({R.id.btn_back, R.id.rl_nickname,R.id.rl_sex, R.id.iv_portrait})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.iv_portrait:
                showTakePictureDialog();
                break;
            case R.id.rl_nickname:
                // Opens the custom name dialog prefilled with the text the label currently shows.
                showNicknameDialog(tvNickname.getText().toString());
                break;
            case R.id.rl_sex:
                // def is the radio item selected when the dialog opens: 男 gives 0, any other
                // non-empty text gives 1, and an empty label gives 0.
                int def;
                if (!tvSex.getText().toString().equals("")) {
                    if (tvSex.getText().toString().equals("男")) {
                        def = 0;
                    } else {
                        def = 1;
                    }
                } else {
                    def = 0;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(InfoDetailActivity.this);
                final String[] sex = new String[]{"男", "女"};
                // Picking item i updates the label at once and sends sex code i+1, so 男 sends "1"
                // and 女 sends "2", with empty name and phone; if the server rejects it,
                // editMemberInfo reloads the record.
                builder.setSingleChoiceItems(sex, def, (dialogInterface, i) -> {
                    tvSex.setText(i == 0 ? "男" : "女");
                    checkedItem = i == 0 ? 0 : 1;
                    editMemberInfo("", String.valueOf(i + 1),"");
                    dialogInterface.dismiss();
                });
                builder.show();
                break;
        }
    }

    /**
     * Returns true only when this activity currently holds the given permission.
     */
    public boolean checkPermission(@NonNull String permission) {
        return ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 显示修改头像的对话框
     */
    public void showTakePictureDialog() {
        // The sheet offers camera at index 0 and album at index 1; cancel and dismissal do
        // nothing.
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("拍照", "从相册选择")
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        // Stored before any check so that a grant arriving later in
                        // onRequestPermissionsResult opens the same picker.
                        typeIndex = index;
                        // The camera path needs camera access and then media-image access on
                        // Android 13 (TIRAMISU) and up, or storage access below that; the album
                        // path needs only the second check. Each check returns false after it
                        // shows a dialog or starts a request, so the picker opens here only when
                        // every check already passes.
                        if (typeIndex == 0){
                            if (checkCameraPermission()) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    // 检查读写权限
                                    if (checkImagePermission()) {
                                        takePictureType(index);
                                    }
                                } else {
                                    // 检查读写权限
                                    if (haveStorePermission()) {
                                        takePictureType(index);
                                    }
                                }
                            }
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                // 检查读写权限
                                if (checkImagePermission()) {
                                    takePictureType(index);
                                }
                            } else {
                                // 检查读写权限
                                if (haveStorePermission()) {
                                    takePictureType(index);
                                }
                            }
                        }
                    }
                }).show();
    }

    /**
     * Both choices open ImageGridActivity: the camera case adds the "TAKE" extra and uses
     * CAMERA_SHOT, the album case uses IMAGE_PICKER; any other index does nothing.
     */
    private void takePictureType(int index) {
        Intent intent;
        switch (index) {
            // 拍照
            case 0:
                Intent cameraIntent = new Intent(context, ImageGridActivity.class);
                cameraIntent.putExtra("TAKE", true);
                startActivityForResult(cameraIntent, CAMERA_SHOT);
                break;
            case 1:// 选择照片
                // 从相册中选择
                intent = new Intent(context, ImageGridActivity.class);
                startActivityForResult(intent, IMAGE_PICKER);
                break;
        }
    }

    /**
     * 检测拍照权限
     */
    private boolean checkCameraPermission() {
        // The saved flag tells whether the camera permission was asked before;
        // onRequestPermissionsResult sets it. If it was asked and is still not granted, the denied
        // dialog is shown and the system prompt is not raised again; if it was never asked, a
        // message dialog is shown whose confirm action requests CAMERA with code 3. Returns true
        // only when the permission is already granted.
        boolean askCamera = MKSPManager.getInstance().isRequestCameraPermission();
        if (askCamera) { //已经问过权限，且没有授予，无权操作
            if (!RequestPermissionsUtil.hasCameraPermission(this)) {
                PermissionUtil.showCameraPermissionExceptionDialog(this);
                return false;
            }
        } else {  //没有问过权限
            if (!RequestPermissionsUtil.hasCameraPermission(this)) {
                PermissionUtil.showMessageDialog(this,
                        "拍照当作头像需要相机权限，请问是否允许获取该权限？",
                        () -> this.requestPermissions(
                                new String[]{Manifest.permission.CAMERA},
                                requestCameraPermissionCode
                        ));
                return false;
            }
        }
        return true;
    }

    /**
     * Same pattern as checkCameraPermission for READ_MEDIA_IMAGES with code 2, checked through
     * PackageManager; below API 23 (M) it returns true without checking.
     */
    private boolean checkImagePermission() {
        boolean askImage = MKSPManager.getInstance().isRequestImagePermission();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PackageManager pm = getPackageManager();
            if (askImage) { //已经问过权限，且没有授予，无权操作
                if (pm.checkPermission(Manifest.permission.READ_MEDIA_IMAGES, this.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                    // Shows the same storage dialog that haveStorePermission uses, since both
                    // cover picking a local image.
                    PermissionUtil.showWriteExternalPermissionExceptionDialog(this);
                    return false;
                }
            } else {  //没有问过权限
                if (pm.checkPermission(Manifest.permission.READ_MEDIA_IMAGES, this.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                    PermissionUtil.showMessageDialog(this,
                            "获取本地图片当作头像需要相册权限，请问是否允许获取该权限？",
                            () -> this.requestPermissions(
                                    new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                                    requestImagePermissionCode
                            )
                    );
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 检测读写权限
     */
    private Boolean haveStorePermission() {
        // Same pattern for WRITE_EXTERNAL_STORAGE with code 1; below API 23 it returns true. The
        // boxed Boolean is unboxed where callers use it in if conditions.
        boolean askRead = MKSPManager.getInstance().isRequestStoragePermission();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (askRead) { //已经问过权限，且没有授予，无权操作
                if (!RequestPermissionsUtil.hasWriteExternalStoragePermission(this)) {
                    PermissionUtil.showWriteExternalPermissionExceptionDialog(this);
                    return false;
                }
            } else {  //没有问过权限
                if (!RequestPermissionsUtil.hasWriteExternalStoragePermission(this)) {
                    PermissionUtil.showMessageDialog(this,
                            "获取本地图片当作头像需要相册权限，请问是否允许获取该权限？",
                            () -> this.requestPermissions(
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    requestStoragePermissionCode
                            ));
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Each case first saves that the permission has been asked, so later checks show the denied
     * dialog instead of a new prompt. Only grantResults[0] is read because each request asks for a
     * single permission, and the length test covers an empty result from an interrupted request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case requestStoragePermissionCode:
                MKSPManager.getInstance().putBoolean("is_request_storage_permission", true);
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePictureType(typeIndex);
                } else {
                    PermissionUtil.showWriteExternalPermissionExceptionDialog(this);
                }
                break;
            case requestImagePermissionCode:
                MKSPManager.getInstance().putBoolean("is_request_image_permission", true);
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePictureType(typeIndex);
                } else {
                    PermissionUtil.showWriteExternalPermissionExceptionDialog(this);
                }
                break;
            // A camera grant goes on to the image or storage check, which may start its own
            // request; that result then comes back as code 1 or 2 and opens the picker there using
            // typeIndex.
            case requestCameraPermissionCode:
                MKSPManager.getInstance().putBoolean("is_request_camera_permission", true);
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (checkImagePermission()) {
                            takePictureType(typeIndex);
                        }
                    } else {
                        if (haveStorePermission()) {
                            takePictureType(typeIndex);
                        }
                    }
                } else {
                    PermissionUtil.showCameraPermissionExceptionDialog(this);
                }
                break;
        }
    }

    /**
     * 显示输入姓名的对话框
     */
    private void showEditDialog(String title) {
        // Name dialog prefilled with nickName. Save sends the trimmed text, but the label and
        // nickName get the untrimmed text, so " Tom " sends "Tom" and shows " Tom ".
        final EditText editText = new EditText(this);
        editText.setText(nickName);
        AlertDialog.Builder inputDialog = new AlertDialog.Builder(this);
        inputDialog.setTitle(title).setIcon(getResources().getDrawable(R.drawable.advice_logo))
                .setView(editText)
                .setNegativeButton("取消", null);
        inputDialog.setPositiveButton("保存",
                (dialog, which) -> {
                    // The label changes before the server replies; a rejected or failed edit
                    // reloads the record through initInfo.
                    editMemberInfo(editText.getText().toString().trim(), "","");
                    tvNickname.setText(editText.getText().toString());
                    nickName = editText.getText().toString();
                });
        inputDialog.show();
    }

    /**
     * 编辑用户信息
     */
    private void editMemberInfo(String name, String sex,String phone) {
        // Callers pass "" for the fields they are not changing: the sex dialog sends only the sex,
        // the name dialog only the name.
        String memberId = PreferencesUtils.getString(context, "memberId");
        LoadingDialog.getInstance().showDialog(this,"");
        RxHttpUtils.createApi(BusApi.class)
                .editMemberInfo(name, sex, phone, memberId)
                .compose(Transformer.switchSchedulers())
                .subscribe(new Observer<BaseData>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseData baseData) {
                        // Code 200 shows a toast. Any other code shows the server's message, and
                        // the labels, which already show the change, are loaded again from the
                        // server. The loading dialog is closed whatever the code.
                        if (baseData.getCode() == 200) {
                            ToastUtils.showToast("修改成功！");
                        } else {
                            ToastUtils.showToast(baseData.getMsg());
                            initInfo();
                        }
                        LoadingDialog.getInstance().closeDialog();
                    }

                    // A network or parsing failure closes the dialog and reloads the record, which
                    // puts the labels back to the values held on the server.
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        LoadingDialog.getInstance().closeDialog();
                        initInfo();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 更改头像
     *
     * @param headStr base64转化的头像
     */
    private void changePortrait(String headStr) {
        // Uploads the Base64 portrait with memberId. Only code 200 shows a toast; any other code
        // or a failure just closes the dialog, and the picked image stays in the view with no
        // reload.
        String memberId = PreferencesUtils.getString(context, "memberId");
        LoadingDialog.getInstance().showDialog(this,"");
        RxHttpUtils.createApi(BusApi.class)
                .editHeadPortrait(headStr, memberId)
                .compose(Transformer.switchSchedulers())
                .subscribe(new Observer<BaseData>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseData baseData) {
                        if (baseData.getCode() == 200) {
                            ToastUtils.showToast("修改成功！");
                        }
                        LoadingDialog.getInstance().closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        LoadingDialog.getInstance().closeDialog();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Only resultCode 1004 is handled. For both request codes the first item of
     * "extra_result_items" is treated the same way: its whole file is decoded for the view, then
     * its path goes through chopImage and is Base64-encoded for upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1004：图片选择器返回了所选图片
        if (resultCode == 1004) {
            if (data != null && requestCode == IMAGE_PICKER) {
                // The picker runs in single-choice mode, so index 0 is the chosen image.
                ArrayList<ImageItem> headImage = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                Bitmap bmp = BitmapFactory.decodeFile(headImage.get(0).path);
                ivPortrait.setImageBitmap(bmp);
                Bitmap bitmap = FileUtils.chopImage(headImage.get(0).path);
                String base64Str = FileUtils.bitmaptoBase64(bitmap);
                changePortrait(base64Str);
            } else if (data != null && requestCode == CAMERA_SHOT) {
                ArrayList<ImageItem> shotImage = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                Bitmap bmp = BitmapFactory.decodeFile(shotImage.get(0).path);
                ivPortrait.setImageBitmap(bmp);
                Bitmap bitmap = FileUtils.chopImage(shotImage.get(0).path);
                String base64Str = FileUtils.bitmaptoBase64(bitmap);
                changePortrait(base64Str);
            }
        }
    }

    /**
     * Views are unbound before super.onDestroy, and the shared loading dialog is closed afterwards
     * so that a request still pending does not leave it showing once the activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (unbinder !=null){
            unbinder.unbind();
        }
        super.onDestroy();
        LoadingDialog.getInstance().closeDialog();
    }

    /**
     * 显示输入姓名的对话框
     */
    public void showNicknameDialog(String currentName) {
        // Custom layout holding the name field and the save and cancel buttons.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.persion_name_dialog, null);
        //对话框
        final Dialog dialog = new AlertDialog.Builder(this).create();
        // The dialog is shown before its window content is replaced, because AlertDialog puts its
        // own content into the window when it is first shown, and that would overwrite the custom
        // layout if it were set earlier.
        dialog.show();
        dialog.getWindow().setContentView(layout);
        // AlertDialog sets FLAG_ALT_FOCUSABLE_IM when it has no text field of its own; clearing
        // these flags lets the EditText in the custom layout take focus and bring up the keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                        | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        );

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(layout, 0);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        // The field gets focus and the current name, so the member edits the existing text instead
        // of starting empty.
        final EditText etName = layout.findViewById(R.id.content);
        etName.requestFocus();
        etName.setText(currentName);

        //确定
        Button btnOK = layout.findViewById(R.id.save);
        // Save sends any non-empty text as the new name with empty sex and phone; empty text just
        // hides the keyboard and closes the dialog with no request.
        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String memberId = PreferencesUtils.getString(InfoDetailActivity.this, "memberId");
                if (!etName.getText().toString().equals("") && etName.getText().toString() != null) {
                    LoadingDialog.getInstance().showDialog(InfoDetailActivity.this,"");
                    RxHttpUtils.createApi(BusApi.class)
                            .editMemberInfo(etName.getText().toString(),"","",memberId)
                            .compose(Transformer.switchSchedulers())
                            .subscribe(new Observer<BaseData>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(BaseData baseData) {
                                    try {
                                        // On code 200 the keyboard is hidden, the dialog closes
                                        // and the label takes the new name; any other code keeps
                                        // the dialog open and shows the server's message, so the
                                        // member can correct the name.
                                        if (baseData.getCode() == 200) {
                                            ToastUtils.showToast("修改成功！");
                                            imm.hideSoftInputFromWindow(etName.getWindowToken(), 0);
                                            dialog.dismiss();
                                            tvNickname.setText(etName.getText().toString());
                                        } else {
                                            // The app's own ToastUtils, which takes a context, is
                                            // used here instead of the library one used elsewhere.
                                            cn.galretia.dybus.utils.ToastUtils.showToast(InfoDetailActivity.this, baseData.getMsg());
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    LoadingDialog.getInstance().closeDialog();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // A failure closes only the loading dialog; the name dialog
                                    // stays open and the label keeps its old text.
                                    e.printStackTrace();
                                    LoadingDialog.getInstance().closeDialog();
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                } else {
                    imm.hideSoftInputFromWindow(etName.getWindowToken(), 0);
                    dialog.dismiss();
                }
            }
        });

        //取消
        Button btnClose = layout.findViewById(R.id.cancel);
        // Cancel hides the keyboard and closes the dialog without sending anything.
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(etName.getWindowToken(), 0);
                dialog.dismiss();
            }
        });
    }
}
