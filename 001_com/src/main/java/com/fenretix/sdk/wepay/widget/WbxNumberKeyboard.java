package com.fenretix.sdk.wepay.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenretix.crypto.EhkJNI;
import com.fenretix.sdk.wepay.R;
import com.fenretix.utils.extentions.AndroidX;
import com.fenretix.utils.extentions.ObjectX;
import com.fenretix.utils.extentions.ViewX;
import com.fenretix.utils.function.Consumer;
import com.fenretix.utils.function.Supplier;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

/**
 * 安全键盘
 */
public class WbxNumberKeyboard extends LinearLayout implements Consumer<WbxNumberKeyboard.Key> {

    private static final String CONSECUTIVE_REGEX = "^(?:(\\d)(?!((?<=9)8|(?<=8)7|(?<=7)6|(?<=6)5|(?<=5)4|(?<=4)3|(?<=3)2|(?<=2)1|(?<=1)0){5})(?!\u0001{5})(?!((?<=0)1|(?<=1)2|(?<=2)3|(?<=3)4|(?<=4)5|(?<=5)6|(?<=6)7|(?<=7)8|(?<=8)9){5})){6}$";

    private static final String REPEATING_REGEX = "^(?=.*\\d+)(?!.*?([\\d])\\1{5})[\\d]{6}$";

    private static final String BIRTHDAYS_REGEX = "[0-9]{2}(0[1-9]|10|11|12)(0[1-9]|[1-2][0-9]|30|31)";

    private KeysAdapter mAdapter;

    private ImageButton mTitleCancelBtn;

    private TextView  mTitleTv;

    private RecyclerView mKeyboardRv;

    private View mAdjustPanView;

    private RelativeLayout mTitleRl;

    private String mSecret;

    private EditText mBindEditText;

    private Animator mAnimator;

    private boolean mStillness;

    private OnPasswordKeyChangeListener mEhkPasswordKeyChangeListener;

    private volatile Supplier<Boolean> allowInput;

    /**
     * 安防键盘按键变化回调
     */
    public interface OnPasswordKeyChangeListener {

        /**
         * 安防键盘值变化事件 <br/> <br/>
         *
         * @param editableText 可编辑内容
         * @param inputText    虚拟键盘输入值
         * @param encryptText  加密数据
         * @param encryptList  已输入的加密数据列表
         */
        void onKeyChange(
                @NonNull Editable editableText,
                @NonNull CharSequence inputText,
                @NonNull CharSequence encryptText,
                @NonNull LinkedList<String> encryptList);


        /**
         * 禁止输入时用户输入事件。
         */
        void onInputForbiddenAttempt();

    }


    /**
     * 键盘按键
     */
    public static class Key {

        public static final Key X = new Key("X", 'X');

        // 退格
        public static final Key DELETE = new Key("", -5);

        public static final Key EMPTY = new Key("", 0);

        private final String keyLabel;
        private final int primaryCode;

        public Key(String keyLabel, int primaryCode) {
            this.keyLabel = keyLabel;
            this.primaryCode = primaryCode;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Key)) return false;
            Key key = (Key) o;
            return primaryCode == key.primaryCode;
        }

        @Override
        public int hashCode() {
            return Objects.hash(primaryCode);
        }
    }


    /**
     * 按钮类型
     */
    @Target(ElementType.PARAMETER)
    @Retention(RetentionPolicy.SOURCE)
    public @interface KeyboardFlag {

        /**
         * 数字键盘
         */
        int NUMBER = 0;


        /**
         * 数字键盘（含X）
         */
        int ID_NUMBER = 1;


        /**
         * 数字顺序密码键盘
         */
        int PASSWORD_ORDER = 2;


        /**
         * 数字乱序密码键盘
         */
        int PASSWORD_RANDOM = 3;

    }


    /**
     * 适配器
     */
    public static class KeysAdapter extends RecyclerView.Adapter<KeysAdapter.KeysViewHolder> {

        private static final Random RANDOM = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? ThreadLocalRandom.current() : new Random();

        private final int mKeyboardFlag;

        private final List<Key> mDataList = new ArrayList<>();

        private final float mKeyFontSize;

        private final int mRowHeight;

        private final Consumer<Key> mConsumer;

        private final Handler mUIHandler = new Handler(Looper.getMainLooper());

        private static final Key[] KEYS = {
                new Key("1", '1'),
                new Key("2", '2'),
                new Key("3", '3'),
                new Key("4", '4'),
                new Key("5", '5'),
                new Key("6", '6'),
                new Key("7", '7'),
                new Key("8", '8'),
                new Key("9", '9'),
                new Key("0", '0'),
        };


        public KeysAdapter(int rowHeight, float keyFontSize, int keyboardFlag, Consumer<Key> consumer) {
            mKeyFontSize = keyFontSize;
            mRowHeight = rowHeight;
            mKeyboardFlag = keyboardFlag;
            mConsumer = consumer;
            Key[] keys = KEYS.clone();
            if (mKeyboardFlag == KeyboardFlag.PASSWORD_RANDOM) {
                shuffle(keys);
            }
            mDataList.addAll(Arrays.asList(keys));
            mDataList.add(9, mKeyboardFlag == KeyboardFlag.ID_NUMBER ? Key.X : Key.EMPTY);
            mDataList.add(Key.DELETE);
        }

        private <T> void shuffle(T[] a) {
            for (int i = a.length; i > 0; i--) {
                swap(a, RANDOM.nextInt(i), i - 1);
            }
        }


        private <T> void swap(T[] a, int i, int j) {
            T t = a[i];
            a[i] = a[j];
            a[j] = t;
        }


        public void dispose(){
            mUIHandler.removeCallbacksAndMessages(null);
        }


        @Override
        public int getItemCount() {
            return mDataList.size();
        }


        @Override
        public void onBindViewHolder(@NonNull KeysViewHolder holder, int position) {
            holder.bind(holder, position);
        }


        @NonNull
        @Override
        public KeysViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new KeysViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.wbx_sdk_item_keyboard_key, parent, false));
        }


        public class KeysViewHolder extends RecyclerView.ViewHolder implements ViewX.OnClickRestrictedListener {

            private final TextView keyTv;
            private final ImageView cancelImg;

            public KeysViewHolder(@NonNull View itemView) {
                super(itemView);
                itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mRowHeight));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    itemView.setBackgroundTintList(new ColorStateList(
                            new int[][]{
                                    new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled},
                                    new int[]{android.R.attr.state_enabled}
                            },
                            new int[]{
                                    Color.parseColor("#DDDDDD"),
                                    Color.WHITE
                            }
                    ));
                }
                keyTv = itemView.findViewById(R.id.key_tv);
                cancelImg = itemView.findViewById(R.id.cancel_img);
                if (KeysAdapter.this.mConsumer != null) {
                    ViewX.setOnClickRestrictedListener(this, 50L, itemView);
                    // 长按退格键时连续删除
                    itemView.setOnTouchListener(new View.OnTouchListener() {

                        private final AtomicLong mAtomicCount = new AtomicLong(0L);
                        private boolean continueBool;

                        private Runnable continueDeleteRunnable(View view, long interval) {
                            return () -> {
                                onClickRestricted(view);
                                mUIHandler.postDelayed(continueDeleteRunnable(view, interval), interval);
                            };
                        }

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            Key key = mDataList.get(getAdapterPosition());
                            if (Key.DELETE != key) {
                                return false;
                            }
                            boolean b = AndroidX.isInnerBounds(v, event);
                            switch (event.getAction()) {
                                //终点
                                case MotionEvent.ACTION_UP:
                                case MotionEvent.ACTION_CANCEL:
                                    continueBool = false;
                                    break;
                                //划出按钮去！
                                case MotionEvent.ACTION_MOVE:
                                    if (continueBool) {
                                        continueBool = b;
                                    }
                                    break;
                                //起点
                                case MotionEvent.ACTION_DOWN:
                                    mAtomicCount.set(0L);
                                    continueBool = b;
                                    break;
                                default:
                                    break;
                            }
                            long andIncrement = mAtomicCount.getAndIncrement();
                            if (continueBool && andIncrement==0) {
                                mUIHandler.postDelayed(continueDeleteRunnable(v, 100L), 500L);
                            }
                            if (!continueBool) {
                                mUIHandler.removeCallbacksAndMessages(null);
                            }
                            return false;
                        }
                    });
                }
            }


            public void bind(@NonNull KeysViewHolder holder, int position) {
                Key key = mDataList.get(position);
                FrameLayout itemView = (FrameLayout) holder.itemView;
                itemView.setBackgroundColor(Color.WHITE);
                keyTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mKeyFontSize);
                //退格
                if (key.primaryCode == Key.DELETE.primaryCode) {
                    itemView.setEnabled(true);
                    cancelImg.setVisibility(View.VISIBLE);
                    keyTv.setVisibility(View.INVISIBLE);
                    cancelImg.setImageResource(R.drawable.wbx_sdk_icon_text_delete);
                }//空白
                else if (key.primaryCode == Key.EMPTY.primaryCode)
                {
                    itemView.setEnabled(false);
                    keyTv.setVisibility(View.INVISIBLE);
                    cancelImg.setVisibility(View.INVISIBLE);
                    itemView.setBackgroundColor(Color.parseColor("#DDDDDD"));
                } //显示
                else {
                    itemView.setEnabled(true);
                    cancelImg.setVisibility(View.INVISIBLE);
                    keyTv.setVisibility(View.VISIBLE);
                    keyTv.setText(key.keyLabel);
                }
            }


            @Override
            public void onClickRestricted(View v) {
                if (KeysAdapter.this.mConsumer != null) {
                    mConsumer.accept(mDataList.get(getAdapterPosition()));
                }
            }

        }

    }

    private final LinkedList<String> mPasswordLinked = new LinkedList<>();

    private StringBuffer mPasswordBuffer = new StringBuffer();

    /**
     *  界面中的最小组成单元间距(kt : {@link RecyclerView.ItemDecoration#getItemOffsets(Rect, View, RecyclerView, RecyclerView.State)})
     */
    private final int LINE_SPACE_SIZE;

    public WbxNumberKeyboard(Context context) {
        this(context, null);
    }

    public WbxNumberKeyboard(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WbxNumberKeyboard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LINE_SPACE_SIZE = (int) AndroidX.dp2px(context, 1.0F);
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setTranslationZ(Float.MAX_VALUE);
            setElevation(Float.MAX_VALUE);
        }
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        Theme theme = context.getTheme();
        TypedArray obtainStyledAttributes = theme.obtainStyledAttributes(attrs, R.styleable.WbxNumberKeyboard, defStyleAttr, 0);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        mKeyboardHeight = obtainStyledAttributes.getLayoutDimension(R.styleable.WbxNumberKeyboard_wbx_keyboard_height, LayoutParams.WRAP_CONTENT);
        //获取自定义控件的高度
        if (mKeyboardHeight == LayoutParams.WRAP_CONTENT) {
            //适配几乎全面屏键盘高度为屏幕高度占比0.29
            mKeyboardHeight = (int) (metrics.heightPixels * 0.29F);
        }

        //每行按键高度为键盘高度/4
        mKeyRowHeight = (mKeyboardHeight / 4) - (LINE_SPACE_SIZE / 4);
        //字体大小默认为行高的一半
        mKeyboardTextFontSize = obtainStyledAttributes.getDimension(R.styleable.WbxNumberKeyboard_wbx_keyboard_textSize, mKeyRowHeight >> 1);
        mKeyboardFlag = obtainStyledAttributes.getInt(R.styleable.WbxNumberKeyboard_wbx_keyboard_type, KeyboardFlag.NUMBER);
        mBindEditTextId = obtainStyledAttributes.getResourceId(R.styleable.WbxNumberKeyboard_wbx_keyboard_bind_editTextId, 0);
        mAdjustPanViewId = obtainStyledAttributes.getResourceId(R.styleable.WbxNumberKeyboard_wbx_keyboard_adjustPanView, 0);
        initTitleRl(context, obtainStyledAttributes);
        initKeyboardRv(context, obtainStyledAttributes);
        addView(mTitleRl);
        addView(mKeyboardRv);
        obtainStyledAttributes.recycle();

    }

    private void initKeyboardRv(Context context, TypedArray obtainStyledAttributes) {
        mKeyboardRv = new RecyclerView(context);
        mKeyboardRv.setBackgroundColor(obtainStyledAttributes.getColor(R.styleable.WbxNumberKeyboard_wbx_keyboard_backgroundColor, Color.WHITE));
        mKeyboardRv.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, this.mKeyboardHeight));
        mKeyboardRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                //获取viewHolder的位置
                int adapterPosition = parent.getChildAdapterPosition(view);
                //7 / 3 = 2
                int rowCount = adapterPosition / 3;
                //7 % 3 = 1
                int columnCount = adapterPosition % 3;
                //中间列第一行
                if (columnCount == 1 && rowCount == 0) {
                    outRect.top = LINE_SPACE_SIZE;
                    outRect.left = LINE_SPACE_SIZE;
                    outRect.right = LINE_SPACE_SIZE;
                } //中间列第二行
                else if (columnCount == 1 && rowCount == 1) {
                    outRect.left = LINE_SPACE_SIZE;
                    outRect.right = LINE_SPACE_SIZE;
                    outRect.top = LINE_SPACE_SIZE;
                    outRect.bottom = LINE_SPACE_SIZE / 2;
                } //中间列第三行
                else if (columnCount == 1 && rowCount == 2) {
                    outRect.left = LINE_SPACE_SIZE;
                    outRect.right = LINE_SPACE_SIZE;
                    outRect.top = LINE_SPACE_SIZE / 2;
                    outRect.bottom = LINE_SPACE_SIZE;
                }//中间列第四行
                else if (columnCount == 1 && rowCount == 3) {
                    outRect.left = LINE_SPACE_SIZE;
                    outRect.right = LINE_SPACE_SIZE;
                } else if (rowCount == 1) {
                    outRect.top = LINE_SPACE_SIZE;
                    outRect.bottom = LINE_SPACE_SIZE / 2;
                } else if (rowCount == 2) {
                    outRect.top = LINE_SPACE_SIZE / 2;
                    outRect.bottom = LINE_SPACE_SIZE;
                } else if (rowCount == 0) {
                    outRect.top = LINE_SPACE_SIZE;
                }

            }
        });
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mKeyboardRv.setLayoutManager(gridLayoutManager);
        mKeyboardRv.setNestedScrollingEnabled(false);
        WbxNumberKeyboard.this.mAdapter = new KeysAdapter(this.mKeyRowHeight, this.mKeyboardTextFontSize, this.mKeyboardFlag, this);
        mKeyboardRv.setAdapter(mAdapter);
    }

    private void initTitleRl(Context context, TypedArray obtainStyledAttributes) {
        this.mTitleRl = new RelativeLayout(context);
        Drawable titleLayoutBackground = obtainStyledAttributes.getDrawable(R.styleable.WbxNumberKeyboard_wbx_keyboard_titleLayoutBackground);
        this.mTitleRl.setBackground(titleLayoutBackground == null ? new ColorDrawable(Color.WHITE) : titleLayoutBackground);
        this.mTitleRl.setPadding(
                obtainStyledAttributes.getDimensionPixelOffset(R.styleable.WbxNumberKeyboard_wbx_keyboard_leftPadding, 0),
                0,
                obtainStyledAttributes.getDimensionPixelOffset(R.styleable.WbxNumberKeyboard_wbx_keyboard_rightPadding, 0),
                0);
        this.mTitleRl.setLayoutParams(
                new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        obtainStyledAttributes.getLayoutDimension(
                                R.styleable.WbxNumberKeyboard_wbx_keyboard_titleLayoutHeight, LayoutParams.WRAP_CONTENT)));
        mTitleRl.addView(mTitleTv = new TextView(context));
        /* 防溢出 */
        String titleText = obtainStyledAttributes.getString(R.styleable.WbxNumberKeyboard_wbx_keyboard_titleText);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(titleText != null ? LayoutParams.MATCH_PARENT : 0, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        mTitleTv.setLayoutParams(titleParams);
        mTitleTv.setGravity(Gravity.CENTER);
        mTitleTv.setSingleLine();
        mTitleTv.setLines(1);
        mTitleTv.setId(mTitleTv.hashCode());
        mTitleTv.setText(titleText);
        RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        if (titleText != null) {
            buttonLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, mTitleTv.getId());
        } else {
            buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        }
        mTitleRl.addView(mTitleCancelBtn = new ImageButton(context));
        mTitleCancelBtn.setLayoutParams(buttonLayoutParams);
        mTitleCancelBtn.setBackground(obtainStyledAttributes.getDrawable(R.styleable.WbxNumberKeyboard_wbx_keyboard_titleCancelButtonBackground));
        mTitleCancelBtn.setImageResource(obtainStyledAttributes.getResourceId(R.styleable.WbxNumberKeyboard_wbx_keyboard_titleCancelButtonImage, R.drawable.wbx_sdk_ic_keyboard_arrow_down));
        //取消按钮事件
        ViewX.setOnClickRestrictedListener(v -> hideKeyboard(), mTitleCancelBtn);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent = getParent();
        ViewGroup parentViewGroup = (ViewGroup) parent;
        EditText editText = this.mBindEditText;
        if (editText == null && this.mBindEditTextId != 0) {
            editText = (parentViewGroup.findViewById(this.mBindEditTextId));
        }
        setBindEditText(editText);
        View adjustPanView = this.mAdjustPanView;
        if (adjustPanView == null && this.mAdjustPanViewId != 0) {
            adjustPanView = parentViewGroup.findViewById(mAdjustPanViewId);
        }
        setAdjustPanViewGroup(adjustPanView);
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ObjectX.safeRun(mVibrator, (Consumer<Vibrator>) Vibrator::cancel);
        ObjectX.safeRun(mAdapter, KeysAdapter::dispose);
    }


    private int mKeyboardHeight;

    /**
     * KeysAdapter 行高
     */
    private final int mKeyRowHeight;

    /**
     * KeysAdapter 文字大小
     */
    private final float mKeyboardTextFontSize;

    private final Vibrator mVibrator;

    private final InputMethodManager mInputMethodManager;

    private int mKeyboardFlag;

    private final int mBindEditTextId;

    private int mAdjustPanViewId;


    /**
     * 设置按键变化回调
     *
     * @param ehkPasswordKeyChangeListener 按键变化回调
     */
    public void setOnKeyChangeListener(OnPasswordKeyChangeListener ehkPasswordKeyChangeListener) {
        this.mEhkPasswordKeyChangeListener = ehkPasswordKeyChangeListener;
    }


    /**
     * 设置秘钥
     *
     * @param secret 秘钥
     */
    public void setSecret(String secret) {
        this.mSecret = secret;
    }


    /**
     * 设置密码Flag
     */
    public void setKeyboardFlag(int keyboardFlag) {
        this.mKeyboardFlag = keyboardFlag;
        mKeyboardRv.setAdapter(new KeysAdapter(this.mKeyRowHeight, this.mKeyboardTextFontSize, this.mKeyboardFlag, this));
    }


    /**
     * 清空安防键盘界面内容与缓存 <br/><br/>
     */
    public void disposePasswordKeyboardCache() {
        if (mBindEditText != null) {
            mBindEditText.getEditableText().clear();
        }
        mPasswordLinked.clear();
        mPasswordBuffer = new StringBuffer();
    }


    /**
     * 隐藏安全键盘 <br/><br/>
     */
    public void hideKeyboard() {
        if (getVisibility() != INVISIBLE) {
            startAnimator(false);
        }
    }


    /**
     * 弱密码效验 <br/><br/>
     *
     * @return boolean
     */
    public boolean isEasyPassword() {
        return !Pattern.matches(CONSECUTIVE_REGEX, mPasswordBuffer)
                || !Pattern.matches(REPEATING_REGEX, mPasswordBuffer)
                || Pattern.matches(BIRTHDAYS_REGEX, mPasswordBuffer);
    }


    /**
     * 安全键盘是否显示 <br/><br/>
     */
    public boolean isShowKeyboard() {
        return getVisibility() == View.VISIBLE;
    }


    /**
     * 是否保持静止而不因外界行为发生改变
     */
    public boolean isStillness() {
        return mStillness;
    }


    /**
     * 是否保持静止而不因外界行为发生改变 <br/><br/>
     */
    public void setStillness(boolean stillness) {
        this.mStillness = stillness;
    }


    /**
     * 设置绑定EditText <br/><br/>
     *
     * @param editText 绑定 正中间EditText
     */
    public void setBindEditText(EditText editText) {
        this.mBindEditText = editText;
        if (editText == null) {
            return;
        }
        //关闭系统软键盘
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBindEditText.setShowSoftInputOnFocus(false);
        } else {
            mBindEditText.setInputType(InputType.TYPE_NULL);
        }
        //焦点变化
        mBindEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                showKeyboard();
            } else {
                hideKeyboard();
            }
        });
        mBindEditText.setOnClickListener(v -> showKeyboard());
    }


    /**
     * 设置输入锁定,不影响禁止显示与隐藏 <br/><br/>
     *
     * @param allowInput true 允许 false 禁止
     */
    public synchronized void setAllowInput(Supplier<Boolean> allowInput) {
        this.allowInput = allowInput;
    }



    /**
     * 显示键盘 <br/><br/>
     */
    public void showKeyboard() {
        //隐藏系统键盘
        if (this.mBindEditText != null && this.mInputMethodManager != null) {
            mBindEditText.post(() -> mInputMethodManager.hideSoftInputFromWindow(this.mBindEditText.getWindowToken(), 0));
        }
        if (getVisibility() != View.VISIBLE) {
            startAnimator(true);
        }
    }


    /**
     * 设置标题栏取消按钮背景
     */
    public void setTitleCancelButtonBackground(@DrawableRes int id) {
        mTitleCancelBtn.setBackgroundResource(id);
    }


    /**
     * 设置标题栏取消按钮背景 <br/><br/>
     */
    public void setTitleCancelButtonBackground(Drawable src) {
        mTitleCancelBtn.setBackground(src);
    }


    /**
     * 设置标题栏取消按钮图标 <br/><br/>
     */
    public void setTitleCancelButtonImage(@DrawableRes int id) {
        mTitleCancelBtn.setImageResource(id);
    }


    /**
     * 设置标题栏取消按钮图标 <br/><br/>
     */
    public void setTitleCancelButtonImage(Drawable drawable) {
        mTitleCancelBtn.setImageDrawable(drawable);
    }


    /**
     * 开始动画 <br/><br/>
     *
     * @param animationShowType show or hide
     */
    private void startAnimator(final boolean animationShowType) {
        if (isStillness()) {
            return;
        }
        float[] fArry = animationShowType ? new float[]{getMeasuredHeight(), 0F} : new float[]{0F, getMeasuredHeight()};
        if (mAnimator != null && mAnimator.isStarted()) {
            mAnimator.cancel();
        }
        mAnimator = ObjectAnimator.ofFloat(this, "translationY", fArry);
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (animationShowType) {
                    WbxNumberKeyboard.super.setVisibility(View.VISIBLE);
                } else {
                    setAdjustPan(false);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                onAnimationCancel(animation);
                if (animationShowType) {
                    WbxNumberKeyboard.this.setAdjustPan(true);
                } else {
                    WbxNumberKeyboard.super.setVisibility(View.INVISIBLE);
                }
            }


            @Override
            public void onAnimationCancel(Animator animation) {
                if (animation != null) {
                    animation.removeAllListeners();
                }
            }

        });
        mAnimator.setDuration(getContext().getResources().getInteger(android.R.integer.config_shortAnimTime));
        mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimator.start();
    }


    /**
     * 窗口焦点改变
     *
     * @param hasWindowFocus 是否有窗口焦点
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        //隐藏系统键盘
        if (this.mBindEditText != null && this.mBindEditText.hasFocus() && hasWindowFocus) {
            mBindEditText.post(() -> {
                        //隐藏系统键盘
                        mInputMethodManager.hideSoftInputFromWindow(this.mBindEditText.getWindowToken(), 0);
                    }
            );
        }
    }


    /**
     * 根据可用空间设置输入类型调整平移 <br/><br/>
     *
     * @param input true/false
     */
    public void setAdjustPan(boolean input) {
        if (this.mAdjustPanView != null && this.mBindEditText != null) {
            int[] locationInWindow = ViewX.getLocationInWindow(mBindEditText);
            int bindEditTextAxleY = locationInWindow[1] + this.mBindEditText.getMeasuredHeight();
            int selfViewAxleY = ViewX.getLocationInWindow(this)[1];
            //需要联动
            if (input && bindEditTextAxleY > selfViewAxleY) {
                this.mAdjustPanView.setTranslationY(-(bindEditTextAxleY - selfViewAxleY));
            } //不需要联动
            else if (!input && bindEditTextAxleY == selfViewAxleY) {
                this.mAdjustPanView.setTranslationY(0);
            }
        }
    }


    public void setAdjustPanViewGroup(View viewByGroup) {
        this.mAdjustPanView = viewByGroup;
    }


    @Override
    public void setVisibility(int visibility) {
        // no visibility
    }


    /**
     * 处理数字键盘按键输入 <br/><br/>
     *
     * @param key 数字键盘按钮
     */
    @Override
    public void accept(Key key) {
        if (mBindEditText == null) {
            return;
        }
        if (allowInput != null && !allowInput.get()) {
            if (mEhkPasswordKeyChangeListener != null) {
                mEhkPasswordKeyChangeListener.onInputForbiddenAttempt();
            }
            return;
        }
        int primaryCode = key.primaryCode;
        Editable editable = mBindEditText.getText();
        int start = mBindEditText.getSelectionStart();
        boolean password = mKeyboardFlag == KeyboardFlag.PASSWORD_RANDOM || mKeyboardFlag == KeyboardFlag.PASSWORD_ORDER;
        switch (primaryCode) {
            //退格
            case -5:
                if (password) {
                    if (!mPasswordLinked.isEmpty()) {
                        mPasswordBuffer.deleteCharAt(mPasswordBuffer.length() - 1);
                        mPasswordLinked.removeLast();
                        AndroidX.postTouchFeed(mVibrator);
                    }
                    if (mEhkPasswordKeyChangeListener != null) {
                        mEhkPasswordKeyChangeListener.onKeyChange(mBindEditText.getEditableText(), "", "", new LinkedList<>(mPasswordLinked));
                    }
                } else if (editable != null && editable.length() > 0 && start > 0) {
                    editable.delete(start - 1, start);
                    AndroidX.postTouchFeed(mVibrator);
                }
                break;
            //取消
            case -3:
                hideKeyboard();
                break;
            default:
                String target = Character.toString(((char) primaryCode));
                if (password) {
                    String encrypt = EhkJNI.des3Encrypt(target, this.mSecret, this.mSecret, "");
                    mPasswordBuffer.append(target);
                    mPasswordLinked.addLast(encrypt);
                    AndroidX.postTouchFeed(mVibrator);
                    if (mEhkPasswordKeyChangeListener != null) {
                        mEhkPasswordKeyChangeListener.onKeyChange(mBindEditText.getEditableText(), target, encrypt, new LinkedList<>(mPasswordLinked));
                    }
                } else {
                    editable.insert(start, target);
                    AndroidX.postTouchFeed(mVibrator);
                }
                break;
        }

    }

}
