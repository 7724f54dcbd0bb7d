/*
 * Groups attribute id arrays, each followed by int constants that give the position of one
 * attribute inside that array, so code reading a styled attribute set uses the Array_attr constant
 * as the slot index. Entries are either platform android.R.attr ids or literal resource ids. Each
 * index constant must equal the position of its id in the array declared just above it, so
 * inserting or reordering an element shifts every later index. Nothing here is computed; it is all
 * constant data.
 */
package app.ui;

/**
 * Wrapper class for the StyleableIds in {@link R.styleable}.
 * <p>
 */
public final class StyleableIds {
    /**
     * Target: BootstrapButton
     */
    public static final int[] BootstrapButton = {
            android.R.attr.enabled, android.R.attr.textSize, android.R.attr.layout_width, android.R.attr.text, 2130772022, 2130772023, 2130772024, 2130772025, 2130772026, 2130772027, 2130772028

    };
    /**
     * Indices 0 to 3 cover the four platform entries in array order; the literal ids start at
     * index 4.
     */
    public static final int BootstrapButton_android_enabled = 0;     // , android.R.attr.enabled
    public static final int BootstrapButton_android_textSize = 1;   // android.R.attr.textSize
    public static final int BootstrapButton_android_layout_width = 2;   //  android.R.attr.layout_width
    public static final int BootstrapButton_android_text = 3;    // android.R.attr.text
    /**
     * Slot 4 selects 2130772022, and the bb_ constants run on to 10, which selects 2130772028.
     */
    public static final int BootstrapButton_bb_type = 4;    // R.attr.bb_type
    public static final int BootstrapButton_bb_icon_left = 5;    // R.attr.bb_icon_left
    public static final int BootstrapButton_bb_icon_right = 6;    // R.attr.bb_icon_right
    public static final int BootstrapButton_bb_roundedCorners = 7;    // R.attr.bb_roundedCorners
    public static final int BootstrapButton_bb_text_alignment = 8;    // R.attr.bb_text_alignment
    public static final int BootstrapButton_bb_size = 9;   // R.attr.bb_size
    /**
     * Ten is the highest valid index because the array has eleven elements.
     */
    public static final int BootstrapButton_bb_text_gravity = 10;  // R.attr.bb_text_gravity

    /**
     * Target: BootstrapCircleThumbnail
     */
    public static final int[] BootstrapCircleThumbnail = {
            android.R.attr.text, 2130772037, 2130772038, 2130772039
    };
    /**
     * Slot 0 is the platform text attribute, so the bct_ constants 1 to 3 select 2130772037
     * through 2130772039.
     */
    public static final int BootstrapCircleThumbnail_android_text = 0;
    public static final int BootstrapCircleThumbnail_bct_image = 1;
    public static final int BootstrapCircleThumbnail_bct_size = 2;
    public static final int BootstrapCircleThumbnail_bct_minimal = 3;

    /**
     * Target: BootstrapEditText
     */
    public static final int[] BootstrapEditText = {
            android.R.attr.enabled, android.R.attr.textSize, android.R.attr.text, android.R.attr.hint, 2130772030, 2130772031
    };
    /**
     * Indices belong to their own array: this one has no layout_width entry, so text sits at 2
     * here rather than at 3 as in the button array.
     */
    public static final int BootstrapEditText_android_enabled = 0;  // , android.R.attr.enabled
    public static final int BootstrapEditText_android_textSize = 1;  //  android.R.attr.textSize,
    public static final int BootstrapEditText_android_text = 2;   // android.R.attr.text
    /**
     * Slot 3 selects android.R.attr.hint, the last platform entry before the two literal ids.
     */
    public static final int BootstrapEditText_android_hint = 3;
    /**
     * Slot 4 selects 2130772030, and be_state at 5 selects 2130772031, the final element.
     */
    public static final int BootstrapEditText_be_roundedCorners = 4; // R.attr.be_roundedCorners
    public static final int BootstrapEditText_be_state = 5;  // R.attr.be_state

    /**
     * Target: BootstrapThumbnail
     */
    public static final int[] BootstrapThumbnail = {
            android.R.attr.text, 2130772032, 2130772033, 2130772034, 2130772035, 2130772036
    };
    /**
     * Text comes first, so the five bt_ constants take slots 1 to 5, ending at 2130772036.
     */
    public static final int BootstrapThumbnail_android_text = 0;
    public static final int BootstrapThumbnail_bt_roundedCorners = 1;
    public static final int BootstrapThumbnail_bt_image = 2;
    public static final int BootstrapThumbnail_bt_width = 3;
    public static final int BootstrapThumbnail_bt_height = 4;
    public static final int BootstrapThumbnail_bt_inside_padding = 5;

    /**
     * Target: ButtonBarContainerTheme
     */
    public static final int[] ButtonBarContainerTheme = {
            2130771995, 2130771996
    };
    /**
     * Two literal ids, so only indices 0 and 1 are valid; 0 selects 2130771995.
     */
    public static final int ButtonBarContainerTheme_metaButtonBarStyle = 0;
    public static final int ButtonBarContainerTheme_metaButtonBarButtonStyle = 1;

    /**
     * Target: CircleImageView
     */
    public static final int[] CircleImageView = {
            2130771997, 2130771998
    };
    /**
     * border_width at 0 selects 2130771997 and border_color at 1 selects 2130771998.
     */
    public static final int CircleImageView_border_width = 0;
    public static final int CircleImageView_border_color = 1;

    /**
     * Target: FancyButtonsAttrs
     */
    public static final int[] FancyButtonsAttrs = {
            2130772040, 2130772041, 2130772042, 2130772043, 2130772044, 2130772045, 2130772046, 2130772047, 2130772048, 2130772049, 2130772050, 2130772051, 2130772052, 2130772053
    };
    /**
     * Fourteen literal ids with no platform entries, so indices run 0 to 13 and radius at 13
     * selects 2130772053.
     */
    public static final int FancyButtonsAttrs_defaultColor = 0;
    /**
     * This text is a literal id at slot 1, a different entry from the android.R.attr.text used by
     * the other arrays.
     */
    public static final int FancyButtonsAttrs_text = 1;
    public static final int FancyButtonsAttrs_textColor = 2;
    public static final int FancyButtonsAttrs_textFont = 3;
    public static final int FancyButtonsAttrs_iconFont = 4;
    public static final int FancyButtonsAttrs_textSize = 5;
    public static final int FancyButtonsAttrs_iconResource = 6;
    public static final int FancyButtonsAttrs_fontIconResource = 7;
    public static final int FancyButtonsAttrs_fontIconSize = 8;
    public static final int FancyButtonsAttrs_iconPosition = 9;
    public static final int FancyButtonsAttrs_borderColor = 10;
    public static final int FancyButtonsAttrs_borderWidth = 11;
    public static final int FancyButtonsAttrs_focusColor = 12;
    public static final int FancyButtonsAttrs_radius = 13;

    /**
     * Target: FontAwesomeText
     */
    public static final int[] FontAwesomeText = {
            android.R.attr.textSize, android.R.attr.textColor, 2130772029
    };
    /**
     * Two platform ids come before the single literal id, which fa_icon reaches at index 2
     * (2130772029).
     */
    public static final int FontAwesomeText_android_textSize = 0;
    public static final int FontAwesomeText_android_textColor = 1;
    public static final int FontAwesomeText_fa_icon = 2;

    /**
     * Target: NumberProgressBar
     */
    public static final int[] NumberProgressBar = {
            2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981
    };
    /**
     * The fourteen ids run from 2130771968 to 2130771981 in order, so each constant equals its id
     * minus 2130771968.
     */
    public static final int NumberProgressBar_progress = 0;
    public static final int NumberProgressBar_max = 1;
    public static final int NumberProgressBar_progress_unreached_color = 2;
    public static final int NumberProgressBar_progress_reached_color = 3;
    public static final int NumberProgressBar_progress_reached_bar_height = 4;
    public static final int NumberProgressBar_progress_unreached_bar_height = 5;
    public static final int NumberProgressBar_progress_text_size = 6;
    public static final int NumberProgressBar_progress_text_color = 7;
    public static final int NumberProgressBar_progress_text_offset = 8;
    public static final int NumberProgressBar_title_width = 9;
    public static final int NumberProgressBar_format_string = 10;
    /**
     * progress_title at 11 selects 2130771979.
     */
    public static final int NumberProgressBar_progress_title = 11;
    public static final int NumberProgressBar_progress_text_visibility = 12;
    public static final int NumberProgressBar_progress_title_visibility = 13;

    /**
     * Target: PagerSlidingTabStrip
     */
    public static final int[] PagerSlidingTabStrip = {
            2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993, 2130771994
    };
    /**
     * Slots 0 to 11 select 2130771983 through 2130771994 in order.
     */
    public static final int PagerSlidingTabStrip_indicatorColor = 0;
    public static final int PagerSlidingTabStrip_underlineColor = 1;
    public static final int PagerSlidingTabStrip_dividerColor = 2;
    public static final int PagerSlidingTabStrip_tabTextColor = 3;
    public static final int PagerSlidingTabStrip_dividerPadding1 = 4;
    public static final int PagerSlidingTabStrip_indicatorHeight = 5; // indicatorHeight
    public static final int PagerSlidingTabStrip_underlineHeight = 6;
    public static final int PagerSlidingTabStrip_tabPaddingLeftRight = 7;
    public static final int PagerSlidingTabStrip_scrollOffset = 8;
    public static final int PagerSlidingTabStrip_tabBackground = 9;
    /**
     * Declared after index 10's constant but holds 11, so it selects the last element, 2130771994;
     * lookup depends only on the value, not on where the constant is declared.
     */
    public static final int PagerSlidingTabStrip_shouldExpand = 11;
    /**
     * Index 10 selects 2130771993, the entry just before the one shouldExpand picks.
     */
    public static final int PagerSlidingTabStrip_textAllCaps1 = 10;

    /**
     * Target: PullToRefresh
     */
    public static final int[] PullToRefresh = {
            2130772054, 2130772055, 2130772056, 2130772057, 2130772058, 2130772059, 2130772060, 2130772061, 2130772062, 2130772063, 2130772064, 2130772065, 2130772066, 2130772067, 2130772068, 2130772069, 2130772070, 2130772071, 2130772072
    };
    /**
     * Nineteen entries, so valid indices run 0 to 18; index 0 selects 2130772054.
     */
    public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
    public static final int PullToRefresh_ptrHeaderBackground = 1;
    public static final int PullToRefresh_ptrHeaderTextColor = 2;
    public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
    public static final int PullToRefresh_ptrMode = 4;
    public static final int PullToRefresh_ptrShowIndicator = 5;
    public static final int PullToRefresh_ptrDrawable = 6;
    public static final int PullToRefresh_ptrDrawableStart = 7;
    public static final int PullToRefresh_ptrDrawableEnd = 8;
    public static final int PullToRefresh_ptrOverScroll = 9;
    public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
    public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
    public static final int PullToRefresh_ptrAnimationStyle = 12;
    public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
    public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
    public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
    public static final int PullToRefresh_ptrAdapterViewBackground = 16;
    public static final int PullToRefresh_ptrDrawableTop = 17;
    /**
     * Last slot, 18, selects 2130772072.
     */
    public static final int PullToRefresh_ptrDrawableBottom = 18;

    /**
     * Target: RangeBar
     */
    public static final int[] RangeBar = {
            2130772005, 2130772006, 2130772007, 2130772008, 2130772009, 2130772010, 2130772011, 2130772012, 2130772013, 2130772014, 2130772015, 2130772016, 2130772017, 2130772018, 2130772019, 2130772020, 2130772021
    };
    /**
     * Seventeen literal ids, so indices 0 to 16; tickStart at 0 selects 2130772005.
     */
    public static final int RangeBar_tickStart = 0;
    public static final int RangeBar_tickEnd = 1;
    public static final int RangeBar_tickInterval = 2;
    public static final int RangeBar_tickHeight = 3;
    public static final int RangeBar_tickColor = 4;
    public static final int RangeBar_barWeight = 5;
    public static final int RangeBar_barColor = 6;
    public static final int RangeBar_rangeTextColor = 7;
    public static final int RangeBar_pinColor = 8;
    public static final int RangeBar_selectorSize = 9;
    public static final int RangeBar_pinPadding = 10;
    public static final int RangeBar_barPaddingBottom = 11;
    public static final int RangeBar_selectorColor = 12; // selectorColor
    public static final int RangeBar_rangeBar = 13; // rangeBar
    public static final int RangeBar_connectingLineWeight = 14; // connectingLineWeight
    public static final int RangeBar_connectingLineColor = 15; // connectingLineColor
    /**
     * Index 16 selects 2130772021, the final element.
     */
    public static final int RangeBar_pinRadius = 16; // pinRadius

    /**
     * Target: Rotate3dAnimation
     */
    public static final int[] Rotate3dAnimation = {
            2130772073, 2130772074, 2130772075, 2130772076, 2130772077
    };
    /**
     * Five entries: rollType at 0 selects 2130772073 and pivotY at 4 selects 2130772077.
     */
    public static final int Rotate3dAnimation_rollType = 0;
    public static final int Rotate3dAnimation_fromDeg = 1;
    public static final int Rotate3dAnimation_toDeg = 2;
    public static final int Rotate3dAnimation_pivotX = 3;
    public static final int Rotate3dAnimation_pivotY = 4;

    /**
     * Target: SwipeListView
     */
    public static final int[] SwipeListView = {
            2130772078, 2130772079, 2130772080, 2130772081, 2130772082, 2130772083, 2130772084, 2130772085, 2130772086, 2130772087, 2130772088, 2130772089
    };
    /**
     * Twelve ids, so indices 0 to 11; swipeDrawableUnchecked at 11 selects 2130772089.
     */
    public static final int SwipeListView_swipeOpenOnLongPress = 0;
    public static final int SwipeListView_swipeAnimationTime = 1;
    public static final int SwipeListView_swipeOffsetLeft = 2;
    public static final int SwipeListView_swipeOffsetRight = 3;
    public static final int SwipeListView_swipeCloseAllItemsWhenMoveList = 4;
    public static final int SwipeListView_swipeFrontView = 5;
    public static final int SwipeListView_swipeBackView = 6;
    public static final int SwipeListView_swipeMode = 7;
    public static final int SwipeListView_swipeActionLeft = 8;
    public static final int SwipeListView_swipeActionRight = 9;
    public static final int SwipeListView_swipeDrawableChecked = 10;
    public static final int SwipeListView_swipeDrawableUnchecked = 11;

    /**
     * Target: Themes
     */
    public static final int[] Themes = {
            2130771982
    };
    /**
     * Single-element array, so 0 is the only valid index and selects 2130771982.
     */
    public static final int Themes_numberProgressBarStyle = 0;

    /**
     * Target: WaterWaveThemes
     */
    public static final int[] WaterWaveThemes = {
            2130772004
    };
    /**
     * Also a one-element array; index 0 selects 2130772004.
     */
    public static final int WaterWaveThemes_WaterWaveViewStyle = 0;

    /**
     * Target: WaterWaveView
     */
    public static final int[] WaterWaveView = {
            2130771999, 2130772000, 2130772001, 2130772002, 2130772003
    };
    /**
     * Five entries; level at 4 selects 2130772003.
     */
    public static final int WaterWaveView_front_wave_color = 0;
    public static final int WaterWaveView_back_wave_color = 1;
    public static final int WaterWaveView_front_wave_alpha = 2;
    public static final int WaterWaveView_back_wave_alpha = 3;
    public static final int WaterWaveView_level = 4;
}
