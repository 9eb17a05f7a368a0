/*
 * Gives fragments a common base that inflates a layout chosen by the subclass inside a fresh
 * FrameLayout wrapper. It binds that layout's views with ButterKnife and resolves a presenter and
 * a model from the class's two type arguments. It then hands control to the subclass through
 * initPresenter and then initView. A per-view RxManager is created with each view; it is cleared,
 * together with the presenter's onDestroy, when that view is destroyed, while the ButterKnife
 * binding is released only in onDestroy. The other members are helpers a subclass calls on demand:
 * a two-button alert dialog, a short toast, activity-launch shortcuts, and a floating image built
 * from an update response that sits in one of four corners and opens a link when tapped.
 */
package com.velsanor.talk.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.velsanor.common.util.GenericTypeResolver;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.common.base.BaseModel;
import com.velsanor.common.base.BasePresenter;
import com.velsanor.common.baseapp.AppManager;
import com.velsanor.common.baserx.RxManager;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.personal.model.CheckForUpdateResponse;
import com.velsanor.talk.ui.x5.X5WebViewActivity;
import com.velsanor.talk.utils.StringUtils;
import com.petterp.floatingx.assist.FxGravity;
import com.petterp.floatingx.listener.IFxViewLifecycle;
import com.petterp.floatingx.listener.control.IFxScopeControl;
import com.petterp.floatingx.view.FxViewHolder;

/**
 * MVP模式之F【Fragment】基类
 */
public abstract class BaseFragment<T extends BasePresenter, E extends BaseModel> extends Fragment {
    /**
     * Inflated layout kept across calls to onCreateView; it is replaced by a fresh inflation
     * whenever it cannot be added to the new wrapper.
     */
    protected View rootView;
    //P被创建后不一定非空
    @Nullable
    public T mPresenter;
    /**
     * Resolved from the second type argument; unlike the presenter, no context is assigned to it
     * here.
     */
    public E mModel;
    /**
     * Created anew on every onCreateView and cleared in onDestroyView, so subscriptions registered
     * through it last only as long as the current view.
     */
    public RxManager mRxManager;
    /**
     * Handle returned by ButterKnife.bind, needed to release the bound view references; each new
     * onCreateView overwrites it with the latest binding.
     */
    private Unbinder mUnbinder;

    /**
     * Shows a modal dialog whose positive button runs the caller's listener and whose negative
     * button does nothing beyond the dismissal AlertDialog performs on any button press. A label
     * argument that StringUtils.isEmpty reports as empty falls back to built-in confirm and cancel
     * labels.
     */
    public void ShowAleryDialog(String title,String contens,String cacle,String ok,DialogInterface.OnClickListener onClickListener){
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(contens)
                .setPositiveButton(StringUtils.isEmpty(ok)?"确定":ok, onClickListener)
                .setNegativeButton(StringUtils.isEmpty(cacle)?"取消":cacle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .create();
          // The buttons of an AlertDialog exist only once it has been shown, so the recolouring
          // below has to follow show(); getButton called earlier returns null.
          alertDialog.show();
          alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getActivity(),R.color.defualt_color));
          alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getActivity(),R.color._86858a));
    }

    //返回一个布局文件
    protected abstract int getLayoutResource();

    //初始化View和控件
    protected abstract void initView();

    /**
     * Builds the view in a fixed order: layout and wrapper first, then RxManager, view binding and
     * presenter/model resolution, then initPresenter and initView. Both subclass hooks can
     * therefore use bound views, mRxManager and a presenter whose context is already set. The
     * wrapper FrameLayout, not rootView, is what gets returned and attached to the container.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //如果rootView == null，就不要每次都调用 setContentView()至所以优化一下
        if (rootView == null) {
            // attachToRoot is false, so container only supplies layout parameters; the layout is
            // attached to the wrapper below instead.
            rootView = inflater.inflate(getLayoutResource(), container, false);
        }
        FrameLayout parent = new FrameLayout(getActivity());
        // addView throws IllegalStateException when rootView already has a parent, for example the
        // wrapper from an earlier onCreateView after the view was destroyed and recreated. The
        // catch then inflates a new layout, stores it in rootView and adds that one.
        try {
            //添加失败时重新加载布局
            parent.addView(rootView);
        } catch (Exception e) {
            rootView = inflater.inflate(getLayoutResource(), container, false);
            parent.addView(rootView);
        }
        mRxManager = new RxManager();
        mUnbinder = ButterKnife.bind(this, rootView);
        //用反射根据泛型获取每个对象，获取到的mPresenter也可能是null
        mPresenter = GenericTypeResolver.getGenericClass(this, 0);
        mModel = GenericTypeResolver.getGenericClass(this, 1);
        // The context is the host activity and is assigned before initPresenter, so the presenter
        // already has it there; nothing is set when resolution yielded null.
        if (mPresenter != null) {
            mPresenter.mContext = this.getActivity();
        }
        // Runs after mPresenter, mModel, mRxManager and the bound views are all in place, and
        // before initView.
        initPresenter();
        initView();
        return parent;
    }

    /**
     * Releases the ButterKnife binding only when the fragment itself is destroyed, not with each
     * view; the null check covers a fragment whose view was never created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }

    /**
     * Undoes the per-view setup of onCreateView: the presenter's onDestroy runs first, then every
     * subscription held by mRxManager is cleared.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter != null)
            mPresenter.onDestroy();//释放资源
        this.mRxManager.clear();
    }

    /**
     * Called from onCreateView once the presenter, model and bound views are available, before
     * initView.
     */
    public abstract void initPresenter();

    public void showShortToast(String msg) {
        ToastUtils.showShort(msg);
    }

    /**
     * Creates and shows a floating image for this fragment from one FloatingIconBean, picking the
     * corner from its position code. The four branches differ only in gravity and vertical offset:
     * bottom corners use -150 and top corners 250. All of them use a horizontal offset of -10 and
     * an edge offset of -20.
     */
    public void showFloatingWindow(CheckForUpdateResponse.ResultDataEntity.FloatingIconBean bean){
        // Without a view there is nothing for the fragment-scoped control to attach to, so the
        // call does nothing before onCreateView or after onDestroyView.
        if(getView()==null){
            return;
        }
        // Pixels per density-independent pixel, read once and captured by every branch's width
        // calculation.
        final float density = getContext().getResources().getDisplayMetrics().density;
        IFxScopeControl control = null;
       // The position is turned into text so it can be matched against the four two-letter codes
       // lb, rb, rt and lt.
       switch (String.valueOf(bean.getPosition())){
           case "lb":
               // Left-bottom placement; toControl(this) scopes the floating view to this fragment.
               control = com.petterp.floatingx.assist.helper.ScopeHelper.builder()
                       .setLayout(R.layout.item_floating_custom)
                       .setGravity(FxGravity.LEFT_OR_BOTTOM)
                       .setOffsetXY(-10f, -150f)
                       .setEdgeOffset(-20f)
                       .setIFxViewLifecycle(new IFxViewLifecycle() {
                           @Override
                           public void postAttach() {

                           }

                           @Override
                           public void detached() {

                           }

                           @Override
                           public void initView(@NonNull View view) {
                               // The close button is shown only when getClosed() is non-zero.
                               // Tapping it hides the whole floating view, not just the button,
                               // while the control itself stays alive.
                               ImageView close = view.findViewById(R.id.img_float_close);
                               close.setVisibility(bean.getClosed()==0?View.GONE:View.VISIBLE);
                               close.setOnClickListener(new View.OnClickListener() {
                                   @Override
                                   public void onClick(View view1) {
                                       view.setVisibility(View.GONE);
                                   }
                               });
                               ImageView img_float_logo = view.findViewById(R.id.img_float_logo);
                               String appSize = bean.getAppSize();
                               // appSize is read as width*height; the asterisk is escaped because
                               // split takes a regular expression.
                               String[]  parts = appSize.split("\\*");
                               // Width is converted from dp to pixels and rounded, e.g. "60*40" at
                               // density 3.0 gives (int)(60*3.0+0.5) = 180 px.
                               int weight =  (int) (Integer.parseInt(parts[0])*density + 0.5f);//广告栏的图标宽度（px）
                               // Height is not multiplied by density: "60*40" gives 40+200 = 240
                               // px on any screen.
                               int height = Integer.parseInt(parts[1]) + 200;
                               // Glide ties the load to the host activity and resizes the image to
                               // the computed width and height before placing it in the logo view.
                               Glide.with(getActivity()).load(bean.getImageUrl()).override(weight,height).into(img_float_logo);
                               img_float_logo.setOnClickListener(new View.OnClickListener() {
                                   @Override
                                   public void onClick(View view2) {
                                       // startType 0 opens the link inside the app's
                                       // X5WebViewActivity under the "url" extra, adding
                                       // "full_screen" = true when displayType is non-zero. Any
                                       // other startType hands the link to the system with
                                       // ACTION_VIEW, so whichever installed app handles that URI
                                       // opens it.
                                       if(bean.getStartType()==0){
                                           if(bean.getDisplayType()==0){
                                               Intent intent = new Intent(getContext(), X5WebViewActivity.class);
                                               intent.putExtra("url",bean.getLinkUrl());
                                               startActivity(intent);
                                           }else{
                                               Intent intent = new Intent(getContext(), X5WebViewActivity.class);
                                               intent.putExtra("url",bean.getLinkUrl());
                                               intent.putExtra("full_screen",true);
                                               startActivity(intent);
                                           }
                                       }else{
                                           Intent intent = new Intent(Intent.ACTION_VIEW);
                                           intent.setData(Uri.parse(bean.getLinkUrl()));
                                           startActivity(intent);
                                       }
                                   }
                               });
                           }

                           @Override
                           public void windowsVisibility(int i) {

                           }

                           @Override
                           public void initView(@NonNull FxViewHolder fxViewHolder) {

                           }
                       })
                       .build()
                       .toControl(this);
               break;
           // Right-bottom placement with the same offsets as the left-bottom case.
           case "rb":
               control = com.petterp.floatingx.assist.helper.ScopeHelper.builder()
                       .setLayout(R.layout.item_floating_custom)
                       .setGravity(FxGravity.RIGHT_OR_BOTTOM)
                       .setOffsetXY(-10f, -150f)
                       .setEdgeOffset(-20f)
                       .setIFxViewLifecycle(new IFxViewLifecycle() {
                           @Override
                           public void postAttach() {

                           }

                           @Override
                           public void detached() {

                           }

                           @Override
                           public void initView(@NonNull View view) {
                               // Same close-button, sizing and click handling as the left-bottom
                               // branch.
                               ImageView close = view.findViewById(R.id.img_float_close);
                               close.setVisibility(bean.getClosed()==0?View.GONE:View.VISIBLE);
                               close.setOnClickListener(new View.OnClickListener() {
                                   @Override
                                   public void onClick(View view1) {
                                       view.setVisibility(View.GONE);
                                   }
                               });
                               ImageView img_float_logo = view.findViewById(R.id.img_float_logo);
                               String appSize = bean.getAppSize();
                               String[]  parts = appSize.split("\\*");
                               int weight =  (int) (Integer.parseInt(parts[0])*density + 0.5f);//广告栏的图标宽度（px）
                               int height = Integer.parseInt(parts[1]) + 200;
                               Glide.with(getActivity()).load(bean.getImageUrl()).override(weight,height).into(img_float_logo);
                               img_float_logo.setOnClickListener(new View.OnClickListener() {
                                   @Override
                                   public void onClick(View view2) {
                                       if(bean.getStartType()==0){
                                           if(bean.getDisplayType()==0){
                                               Intent intent = new Intent(getContext(), X5WebViewActivity.class);
                                               intent.putExtra("url",bean.getLinkUrl());
                                               startActivity(intent);
                                           }else{
                                               Intent intent = new Intent(getContext(), X5WebViewActivity.class);
                                               intent.putExtra("url",bean.getLinkUrl());
                                               intent.putExtra("full_screen",true);
                                               startActivity(intent);
                                           }
                                       }else{
                                           Intent intent = new Intent(Intent.ACTION_VIEW);
                                           intent.setData(Uri.parse(bean.getLinkUrl()));
                                           startActivity(intent);
                                       }
                                   }
                               });
                           }

                           @Override
                           public void windowsVisibility(int i) {

                           }

                           @Override
                           public void initView(@NonNull FxViewHolder fxViewHolder) {

                           }
                       })
                       .build()
                       .toControl(this);
               break;
           // Right-top placement; the vertical offset is 250 instead of the -150 used by the
           // bottom corners.
           case "rt":
               control = com.petterp.floatingx.assist.helper.ScopeHelper.builder()
                       .setLayout(R.layout.item_floating_custom)
                       .setGravity(FxGravity.RIGHT_OR_TOP)
                       .setOffsetXY(-10f, 250f)
                       .setEdgeOffset(-20f)
                       .setIFxViewLifecycle(new IFxViewLifecycle() {
                           @Override
                           public void postAttach() {

                           }

                           @Override
                           public void detached() {

                           }

                           @Override
                           public void initView(@NonNull View view) {
                               // Same close-button, sizing and click handling as the other
                               // branches, so the same appSize format applies.
                               ImageView close = view.findViewById(R.id.img_float_close);
                               close.setVisibility(bean.getClosed()==0?View.GONE:View.VISIBLE);
                               close.setOnClickListener(new View.OnClickListener() {
                                   @Override
                                   public void onClick(View view1) {
                                       view.setVisibility(View.GONE);
                                   }
                               });
                               ImageView img_float_logo = view.findViewById(R.id.img_float_logo);
                               String appSize = bean.getAppSize();
                               String[]  parts = appSize.split("\\*");

                               int weight =  (int) (Integer.parseInt(parts[0])*density + 0.5f);//广告栏的图标宽度（px）
                               int height = Integer.parseInt(parts[1]) + 200;
                               Glide.with(getActivity()).load(bean.getImageUrl()).override(weight,height).into(img_float_logo);
                               img_float_logo.setOnClickListener(new View.OnClickListener() {
                                   @Override
                                   public void onClick(View view2) {
                                       if(bean.getStartType()==0){
                                           if(bean.getDisplayType()==0){
                                               Intent intent = new Intent(getContext(), X5WebViewActivity.class);
                                               intent.putExtra("url",bean.getLinkUrl());
                                               startActivity(intent);
                                           }else{
                                               Intent intent = new Intent(getContext(), X5WebViewActivity.class);
                                               intent.putExtra("url",bean.getLinkUrl());
                                               intent.putExtra("full_screen",true);
                                               startActivity(intent);
                                           }
                                       }else{
                                           Intent intent = new Intent(Intent.ACTION_VIEW);
                                           intent.setData(Uri.parse(bean.getLinkUrl()));
                                           startActivity(intent);
                                       }
                                   }
                               });
                           }

                           @Override
                           public void windowsVisibility(int i) {

                           }

                           @Override
                           public void initView(@NonNull FxViewHolder fxViewHolder) {

                           }
                       })
                       .build()
                       .toControl(this);
               break;
           // Left-top placement with the same offsets as the right-top case.
           case "lt":
               control = com.petterp.floatingx.assist.helper.ScopeHelper.builder()
                       .setLayout(R.layout.item_floating_custom)
                       .setGravity(FxGravity.LEFT_OR_TOP)
                       .setOffsetXY(-10f, 250f)
                       .setEdgeOffset(-20f)
                       .setIFxViewLifecycle(new IFxViewLifecycle() {
                           @Override
                           public void postAttach() {

                           }

                           @Override
                           public void detached() {

                           }

                           @Override
                           public void initView(@NonNull View view) {
                               // Identical view setup to the other corners; a malformed appSize
                               // makes parseInt throw here just as it would in them.
                               ImageView close = view.findViewById(R.id.img_float_close);
                               close.setVisibility(bean.getClosed()==0?View.GONE:View.VISIBLE);
                               close.setOnClickListener(new View.OnClickListener() {
                                   @Override
                                   public void onClick(View view1) {
                                       view.setVisibility(View.GONE);
                                   }
                               });
                               ImageView img_float_logo = view.findViewById(R.id.img_float_logo);
                               String appSize = bean.getAppSize();
                               String[]  parts = appSize.split("\\*");
                               String N = parts.length + parts[0];
                               int weight =  (int) (Integer.parseInt(parts[0])*density + 0.5f);//广告栏的图标宽度（px）
                               int height = Integer.parseInt(parts[1]) + 200;
                               Glide.with(getActivity()).load(bean.getImageUrl()).override(weight,height).into(img_float_logo);
                               img_float_logo.setOnClickListener(new View.OnClickListener() {
                                   @Override
                                   public void onClick(View view2) {
                                       if(bean.getStartType()==0){
                                           if(bean.getDisplayType()==0){
                                               Intent intent = new Intent(getContext(), X5WebViewActivity.class);
                                               intent.putExtra("url",bean.getLinkUrl());
                                               startActivity(intent);
                                           }else{
                                               Intent intent = new Intent(getContext(), X5WebViewActivity.class);
                                               intent.putExtra("url",bean.getLinkUrl());
                                               intent.putExtra("full_screen",true);
                                               startActivity(intent);
                                           }
                                       }else{
                                           Intent intent = new Intent(Intent.ACTION_VIEW);
                                           intent.setData(Uri.parse(bean.getLinkUrl()));
                                           startActivity(intent);
                                       }
                                   }
                               });
                           }

                           @Override
                           public void windowsVisibility(int i) {

                           }

                           @Override
                           public void initView(@NonNull FxViewHolder fxViewHolder) {

                           }
                       })
                       .build()
                       .toControl(this);
               break;

       }
       // control is assigned only inside the four recognised cases, so any other position value
       // leaves it null and nothing is shown.
       if (control != null) {
           control.show();
       }
    }
    /**
     * 跳转至Activity
     *
     * @param clz 将要跳转至的Activity
     */
    public void startActivity(Class<?> clz) {
        // Delegates to the Bundle overload with no extras.
        startActivity(clz, null);
    }

    //Fragment中的startActivityForResult方法
    public void startActivityForResult(Class<?> clz, int requestCode) {
        // Delegates with no extras; the result comes back to this fragment's onActivityResult with
        // the same requestCode.
        startActivityForResult(clz, null, requestCode);
    }
    /**
     * 该Activity已存在时将其关闭，否则跳转至该Activity
     *
     * @param clz 将要跳转至的Activity
     */
    public void startActivitySingle(Class<?> clz) {
        // Acts as a toggle keyed on AppManager's record of open activities: a tracked instance of
        // clz is finished, otherwise a new one is started with no extras.
        if (AppManager.getInstance().hasActivity(clz)) {
            AppManager.getInstance().finishActivity(clz);
        } else {
            startActivity(new Intent(getActivity(), clz));
        }
    }

    /**
     * 携带数据
     *
     * @param clz    将要跳转至的Activity
     * @param bundle 携带至下一Activity的数据
     */
    public void startActivity(Class<?> clz, Bundle bundle) {
        // Explicit intent for clz built from the host activity. Extras are copied only when a
        // bundle is given, so null simply starts the activity without data.
        Intent intent = new Intent();
        intent.setClass(getActivity(), clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    //Fragment中的startActivityForResult方法
    public void startActivityForResult(Class<?> clz, Bundle bundle, int requestCode) {
        // Same intent construction as startActivity. Starting it through the fragment routes the
        // result to this fragment's onActivityResult, which receives requestCode back.
        Intent intent = new Intent();
        intent.setClass(getActivity(), clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }
}
