/*
 * Holds a fixed table of named int constants and nothing else: there are no methods, no mutable
 * state and no order of calls to respect, since every field is public, static, final and set from
 * a literal. Because each initializer is a constant expression, the Java compiler copies the value
 * into any class that reads the field, so a changed value reaches only callers that are
 * recompiled. The fields sit in two runs, and in each the values rise as the names advance in
 * character-code order. Values in the second run fill gaps left in the first, as the comments
 * below trace with actual numbers.
 */
package com.welsanor.messaging;

/**
 * Being final, the class cannot be extended, and with no constructor written Java supplies a
 * public no-argument one, although no instance is ever needed because every member is static.
 * Reading one of these fields from other code does not trigger initialization of this class,
 * because Java treats a reference to a constant variable as its value.
 */
public final class R$id {
  /**
   * The first run starts here and is ordered by character code, so the upper-case names,
   * BOTTOM_END through TOP_START at 2131361798 to 2131361838, come before every lower-case name,
   * which begins with accelerate at 2131361841.
   */
  public static final int BOTTOM_END = 2131361798;
  
  /**
   * BOTTOM_START is 2131361799, one above BOTTOM_END, but neighbouring names do not always differ
   * by one, so no field's value should be computed from another field by adding an offset.
   */
  public static final int BOTTOM_START = 2131361799;
  
  /**
   * No field in this class holds any value from 2131361800 to 2131361814, fifteen numbers, between
   * BOTTOM_START and Emoji_GridView. Holes like this mean the values are not a dense range and
   * cannot index an array directly, even after a base is subtracted, without allowing for the
   * holes.
   */
  public static final int Emoji_GridView = 2131361815;
  
  public static final int NO_DEBUG = 2131361824;
  
  public static final int SHOW_ALL = 2131361828;
  
  public static final int SHOW_PATH = 2131361829;
  
  public static final int SHOW_PROGRESS = 2131361830;
  
  public static final int TOP_END = 2131361837;
  
  public static final int TOP_START = 2131361838;
  
  /**
   * accelerate at 2131361841 is the first lower-case name. Its value is only three above TOP_START
   * (2131361838), so the switch from upper to lower case leaves no marker in the numbers; only the
   * name order tells the two groups apart.
   */
  public static final int accelerate = 2131361841;
  
  public static final int accept = 2131361842;
  
  public static final int accessibility_action_clickable_span = 2131361843;
  
  /**
   * The 32 names accessibility_custom_action_0 to _31 take 2131361844 to 2131361875 in text order,
   * not numeric order: _1 is 2131361845, _10 is 2131361846, and _2 comes only at 2131361856. As a
   * trace, computing action N as 2131361844 + N with N = 2 gives 2131361846, which is _10, not _2.
   */
  public static final int accessibility_custom_action_0 = 2131361844;
  
  public static final int accessibility_custom_action_1 = 2131361845;
  
  public static final int accessibility_custom_action_10 = 2131361846;
  
  public static final int accessibility_custom_action_11 = 2131361847;
  
  public static final int accessibility_custom_action_12 = 2131361848;
  
  public static final int accessibility_custom_action_13 = 2131361849;
  
  public static final int accessibility_custom_action_14 = 2131361850;
  
  public static final int accessibility_custom_action_15 = 2131361851;
  
  public static final int accessibility_custom_action_16 = 2131361852;
  
  public static final int accessibility_custom_action_17 = 2131361853;
  
  public static final int accessibility_custom_action_18 = 2131361854;
  
  public static final int accessibility_custom_action_19 = 2131361855;
  
  /**
   * accessibility_custom_action_2 sits at 2131361856, directly after _19 at 2131361855 and before
   * _20 at 2131361857, because the string "2" sorts after every string starting with "1".
   */
  public static final int accessibility_custom_action_2 = 2131361856;
  
  public static final int accessibility_custom_action_20 = 2131361857;
  
  public static final int accessibility_custom_action_21 = 2131361858;
  
  public static final int accessibility_custom_action_22 = 2131361859;
  
  public static final int accessibility_custom_action_23 = 2131361860;
  
  public static final int accessibility_custom_action_24 = 2131361861;
  
  public static final int accessibility_custom_action_25 = 2131361862;
  
  public static final int accessibility_custom_action_26 = 2131361863;
  
  public static final int accessibility_custom_action_27 = 2131361864;
  
  public static final int accessibility_custom_action_28 = 2131361865;
  
  public static final int accessibility_custom_action_29 = 2131361866;
  
  public static final int accessibility_custom_action_3 = 2131361867;
  
  public static final int accessibility_custom_action_30 = 2131361868;
  
  public static final int accessibility_custom_action_31 = 2131361869;
  
  public static final int accessibility_custom_action_4 = 2131361870;
  
  public static final int accessibility_custom_action_5 = 2131361871;
  
  public static final int accessibility_custom_action_6 = 2131361872;
  
  public static final int accessibility_custom_action_7 = 2131361873;
  
  public static final int accessibility_custom_action_8 = 2131361874;
  
  public static final int accessibility_custom_action_9 = 2131361875;
  
  /**
   * action0 (2131361877) sorts before action_bar (2131361879) because the digit '0' has a lower
   * character code than '_'. No field holds 2131361876 or 2131361878, so action0 is bordered by
   * holes on both sides.
   */
  public static final int action0 = 2131361877;
  
  public static final int action_bar = 2131361879;
  
  public static final int action_bar_activity_content = 2131361880;
  
  public static final int action_bar_container = 2131361881;
  
  public static final int action_bar_root = 2131361882;
  
  public static final int action_bar_spinner = 2131361883;
  
  public static final int action_bar_subtitle = 2131361884;
  
  /**
   * After action_bar_title at 2131361885, the first run jumps to action_container at 2131361889.
   * The value 2131361886 in that hole belongs to action_broadcast in the second run, and
   * 2131361887 and 2131361888 are held by no field.
   */
  public static final int action_bar_title = 2131361885;
  
  public static final int action_container = 2131361889;
  
  public static final int action_context_bar = 2131361890;
  
  public static final int action_delete = 2131361892;
  
  public static final int action_divider = 2131361893;
  
  public static final int action_image = 2131361898;
  
  public static final int action_menu_divider = 2131361900;
  
  public static final int action_menu_presenter = 2131361901;
  
  public static final int action_mode_bar = 2131361902;
  
  public static final int action_mode_bar_stub = 2131361903;
  
  public static final int action_mode_close_button = 2131361904;
  
  /**
   * action_status at 2131361912 follows action_mode_close_button at 2131361904; the second-run
   * field action_save at 2131361909 lies between them, matching its place in name order between
   * "action_mode" and "action_status".
   */
  public static final int action_status = 2131361912;
  
  public static final int action_text = 2131361913;
  
  public static final int actions = 2131361915;
  
  /**
   * activityRoot (2131361916) precedes activity_chooser_view_content (2131361917) because
   * upper-case 'R' has a lower code than '_'. The same rule puts addGroupNameLayout (2131361921)
   * ahead of addedContacts (2131361930), since 'G' sorts below 'e'.
   */
  public static final int activityRoot = 2131361916;
  
  public static final int activity_chooser_view_content = 2131361917;
  
  public static final int add = 2131361918;
  
  public static final int addGroupNameLayout = 2131361921;
  
  public static final int addedContacts = 2131361930;
  
  public static final int adjust_height = 2131361932;
  
  public static final int adjust_width = 2131361933;
  
  public static final int alertTitle = 2131361934;
  
  public static final int aligned = 2131361935;
  
  public static final int always = 2131361944;
  
  public static final int animateToEnd = 2131361945;
  
  public static final int animateToStart = 2131361946;
  
  public static final int app_bar = 2131361949;
  
  public static final int asConfigured = 2131361950;
  
  public static final int async = 2131361951;
  
  public static final int auto = 2131361956;
  
  public static final int autoComplete = 2131361957;
  
  public static final int autoCompleteToEnd = 2131361958;
  
  public static final int autoCompleteToStart = 2131361959;
  
  public static final int baseline = 2131361967;
  
  public static final int beginning = 2131361968;
  
  public static final int block_all = 2131361969;
  
  public static final int block_chat = 2131361971;
  
  public static final int block_type_text_view = 2131361972;
  
  public static final int blocking = 2131361973;
  
  public static final int bottom = 2131361974;
  
  public static final int bottomToTop = 2131361975;
  
  public static final int bounce = 2131361976;
  
  public static final int btnCancel = 2131361980;
  
  public static final int btnEmoji = 2131361983;
  
  public static final int btnOk = 2131361985;
  
  /**
   * btnRetry (2131361988) and btnSend (2131361990) leave one value between them, which the second
   * run gives to btnSearch (2131361989), and btnSendOpenLocation follows at 2131361991. Read
   * together, the two runs form one sequence ordered by name here.
   */
  public static final int btnRetry = 2131361988;
  
  public static final int btnSend = 2131361990;
  
  /**
   * buttonNext is 2131361999 and buttonPanel 2131362000, while the second run puts buttonTwo at
   * 2131362001 before buttons at 2131362002, because "buttonT" sorts below "buttons" when 'T' is
   * compared with 's'.
   */
  public static final int buttonNext = 2131361999;
  
  public static final int buttonPanel = 2131362000;
  
  public static final int buttons = 2131362002;
  
  /**
   * cancel_action (2131362025) and cancel_button (2131362026) are adjacent, and the second-run
   * field cbDeleteFile takes 2131362028, just below center at 2131362033, in line with "cb"
   * sorting between "canc" and "ce".
   */
  public static final int cancel_action = 2131362025;
  
  public static final int cancel_button = 2131362026;
  
  public static final int center = 2131362033;
  
  public static final int chain = 2131362036;
  
  public static final int changeAvatarTextView = 2131362038;
  
  public static final int checkbox = 2131362041;
  
  public static final int checked = 2131362042;
  
  public static final int chip = 2131362043;
  
  public static final int chronometer = 2131362045;
  
  public static final int clear_text = 2131362048;
  
  public static final int close = 2131362051;
  
  public static final int collapseActionView = 2131362054;
  
  public static final int column = 2131362055;
  
  public static final int column_reverse = 2131362056;
  
  public static final int confirm_button = 2131362068;
  
  /**
   * contactPicture is 2131362075, and the next two values, 2131362076 and 2131362077, go to the
   * second-run fields contact_name and contact_pic; 'P' sorts before '_', so the camel-case name
   * comes first.
   */
  public static final int contactPicture = 2131362075;
  
  /**
   * container (2131362082) and content (2131362085) enclose containerLayout from the second run at
   * 2131362083, since a shorter name that is a prefix of a longer one always sorts first.
   */
  public static final int container = 2131362082;
  
  public static final int content = 2131362085;
  
  public static final int contentPanel = 2131362088;
  
  public static final int coordinator = 2131362092;
  
  public static final int cos = 2131362093;
  
  public static final int crop = 2131362094;
  
  public static final int custom = 2131362095;
  
  public static final int customPanel = 2131362096;
  
  public static final int cut = 2131362100;
  
  public static final int dark = 2131362115;
  
  public static final int date_picker_actions = 2131362119;
  
  public static final int decelerate = 2131362120;
  
  public static final int decelerateAndComplete = 2131362121;
  
  public static final int decor_content_parent = 2131362122;
  
  public static final int default_activity_button = 2131362124;
  
  public static final int deltaRelative = 2131362136;
  
  public static final int design_bottom_sheet = 2131362140;
  
  public static final int design_menu_item_action_area = 2131362141;
  
  public static final int design_menu_item_action_area_stub = 2131362142;
  
  public static final int design_menu_item_text = 2131362143;
  
  public static final int design_navigation_view = 2131362144;
  
  public static final int dialogInfo = 2131362152;
  
  public static final int dialog_button = 2131362153;
  
  public static final int disableHome = 2131362156;
  
  public static final int dragDown = 2131362164;
  
  public static final int dragLeft = 2131362165;
  
  public static final int dragRight = 2131362166;
  
  public static final int dragUp = 2131362167;
  
  public static final int dropdown_menu = 2131362168;
  
  public static final int easeIn = 2131362171;
  
  public static final int easeInOut = 2131362172;
  
  public static final int easeOut = 2131362173;
  
  /**
   * edit_query at 2131362195 sits between the second-run fields edit_group_name at 2131362194 and
   * edit_save_group_name at 2131362196, with edit_shortcut at 2131362197, so both runs share one
   * number line that follows name order in this stretch.
   */
  public static final int edit_query = 2131362195;
  
  public static final int edtBody = 2131362201;
  
  public static final int edtCaption = 2131362202;
  
  public static final int emojicon_icon = 2131362220;
  
  public static final int emojis_backspace = 2131362222;
  
  public static final int emojis_pager = 2131362223;
  
  public static final int emojis_tab = 2131362224;
  
  /**
   * emojis_tab_0_recents through emojis_tab_5_punctuation take 2131362225 to 2131362230 in suffix
   * order. Here text order and numeric order agree only because each suffix is a single digit,
   * unlike the accessibility_custom_action group.
   */
  public static final int emojis_tab_0_recents = 2131362225;
  
  public static final int emojis_tab_1_people = 2131362226;
  
  public static final int emojis_tab_2_nature = 2131362227;
  
  public static final int emojis_tab_3_objects = 2131362228;
  
  public static final int emojis_tab_4_cars = 2131362229;
  
  public static final int emojis_tab_5_punctuation = 2131362230;
  
  public static final int end = 2131362236;
  
  public static final int end_padder = 2131362238;
  
  public static final int expand_activities_button = 2131362246;
  
  public static final int expanded_menu = 2131362247;
  
  public static final int explanation = 2131362248;
  
  /**
   * fab is 2131362251, and just below it the second-run field fBroadcastList holds 2131362250,
   * because 'B' has a lower code than 'a'; fabScrollToBottom in the second run then comes at
   * 2131362263.
   */
  public static final int fab = 2131362251;
  
  public static final int fabFlash = 2131362258;
  
  public static final int fabSwitchCamera = 2131362264;
  
  public static final int fabTakePicture = 2131362265;
  
  public static final int fade = 2131362269;
  
  public static final int fill = 2131362272;
  
  public static final int filled = 2131362275;
  
  public static final int filter_chip = 2131362276;
  
  public static final int fixed = 2131362286;
  
  public static final int flAlbum = 2131362289;
  
  public static final int flCamera = 2131362298;
  
  public static final int flCameraOptions = 2131362299;
  
  public static final int flContainer = 2131362302;
  
  public static final int flRemoveReply = 2131362335;
  
  public static final int flReplyDummy = 2131362337;
  
  public static final int flSelector = 2131362340;
  
  public static final int flex_end = 2131362350;
  
  public static final int flex_start = 2131362351;
  
  public static final int flip = 2131362352;
  
  public static final int forever = 2131362353;
  
  /**
   * fragment_container_view_tag is 2131362362, one above the second-run field fragment_container
   * at 2131362361, again because a prefix sorts before any longer name that extends it.
   */
  public static final int fragment_container_view_tag = 2131362362;
  
  public static final int ghost_view = 2131362383;
  
  public static final int ghost_view_holder = 2131362384;
  
  public static final int gone = 2131362385;
  
  public static final int group_divider = 2131362392;
  
  public static final int gvFiles = 2131362397;
  
  public static final int gvSelectedImages = 2131362398;
  
  public static final int home = 2131362411;
  
  public static final int homeAsUp = 2131362412;
  
  public static final int honorRequest = 2131362413;
  
  public static final int horizontal = 2131362414;
  
  public static final int hotline_id = 2131362415;
  
  public static final int hybrid = 2131362419;
  
  public static final int icon = 2131362426;
  
  public static final int icon_frame = 2131362427;
  
  public static final int icon_group = 2131362428;
  
  public static final int icon_only = 2131362429;
  
  public static final int ifRoom = 2131362430;
  
  public static final int ignore = 2131362431;
  
  public static final int ignoreRequest = 2131362432;
  
  public static final int image = 2131362433;
  
  public static final int info = 2131362440;
  
  public static final int invisible = 2131362441;
  
  public static final int italic = 2131362446;
  
  public static final int item_touch_helper_previous_elevation = 2131362447;
  
  public static final int ivHeader = 2131362483;
  
  public static final int ivImagePreview = 2131362489;
  
  public static final int ivInfo = 2131362490;
  
  public static final int ivReplyDummy = 2131362512;
  
  public static final int jid = 2131362541;
  
  public static final int jumpToEnd = 2131362544;
  
  public static final int jumpToStart = 2131362545;
  
  public static final int labeled = 2131362547;
  
  public static final int largeLabel = 2131362548;
  
  public static final int layout = 2131362557;
  
  public static final int left = 2131362560;
  
  public static final int leftToRight = 2131362561;
  
  public static final int light = 2131362563;
  
  /**
   * line1 (2131362564) and line3 (2131362565) are consecutive, and no field named line2 exists, so
   * consecutive values do not imply consecutive numeric suffixes in the names.
   */
  public static final int line1 = 2131362564;
  
  public static final int line3 = 2131362565;
  
  public static final int linear = 2131362567;
  
  public static final int listMode = 2131362569;
  
  public static final int listView = 2131362570;
  
  public static final int list_item = 2131362571;
  
  public static final int llActions = 2131362572;
  
  public static final int llEditGroupNameOptions = 2131362586;
  
  public static final int llEmojiContainer = 2131362589;
  
  public static final int llOptions = 2131362616;
  
  public static final int llParentOptions = 2131362618;
  
  public static final int llSend = 2131362628;
  
  public static final int llShareToLoading = 2131362631;
  
  public static final int llTakePicture = 2131362635;
  
  public static final int loading_view = 2131362648;
  
  /**
   * These fields can serve as case labels in a Java switch because each is a constant expression.
   * The compiler rejects two labels with the same value in one switch, which a value collision
   * between fields would show at build time.
   */
  public static final int lvConversation = 2131362653;
  
  public static final int mRecipientField = 2131362656;
  
  public static final int masked = 2131362662;
  
  public static final int media_actions = 2131362694;
  
  public static final int message = 2131362703;
  
  public static final int middle = 2131362709;
  
  public static final int mini = 2131362710;
  
  /**
   * All values are positive ints well below Integer.MAX_VALUE (2147483647). The smallest is
   * 2131361798 on BOTTOM_END and the largest 2131363502 on zxScannerView, so the difference
   * between any two fields is at most 1704 and int subtraction between them cannot overflow.
   */
  public static final int month_grid = 2131362721;
  
  public static final int month_navigation_bar = 2131362722;
  
  public static final int month_navigation_fragment_toggle = 2131362723;
  
  public static final int month_navigation_next = 2131362724;
  
  public static final int month_navigation_previous = 2131362725;
  
  /**
   * month_title ends at 2131362726 and motion_base starts at 2131362736. No field in either run
   * holds a value from 2131362727 to 2131362735, which is a nine-number hole.
   */
  public static final int month_title = 2131362726;
  
  public static final int motion_base = 2131362736;
  
  /**
   * The twenty mtrl_ names here take every value from 2131362737 to 2131362756 without a hole,
   * with motion_base at 2131362736 just before and multiply at 2131362757 just after, giving an
   * unbroken stretch of 22 values.
   */
  public static final int mtrl_calendar_day_selector_frame = 2131362737;
  
  public static final int mtrl_calendar_days_of_week = 2131362738;
  
  public static final int mtrl_calendar_frame = 2131362739;
  
  public static final int mtrl_calendar_main_pane = 2131362740;
  
  public static final int mtrl_calendar_months = 2131362741;
  
  public static final int mtrl_calendar_selection_frame = 2131362742;
  
  public static final int mtrl_calendar_text_input_frame = 2131362743;
  
  public static final int mtrl_calendar_year_selector_frame = 2131362744;
  
  public static final int mtrl_card_checked_layer_id = 2131362745;
  
  public static final int mtrl_child_content_container = 2131362746;
  
  public static final int mtrl_internal_children_alpha_tag = 2131362747;
  
  public static final int mtrl_picker_fullscreen = 2131362748;
  
  public static final int mtrl_picker_header = 2131362749;
  
  public static final int mtrl_picker_header_selection_text = 2131362750;
  
  public static final int mtrl_picker_header_title_and_selection = 2131362751;
  
  public static final int mtrl_picker_header_toggle = 2131362752;
  
  public static final int mtrl_picker_text_input_date = 2131362753;
  
  public static final int mtrl_picker_text_input_range_end = 2131362754;
  
  public static final int mtrl_picker_text_input_range_start = 2131362755;
  
  public static final int mtrl_picker_title_text = 2131362756;
  
  public static final int multiply = 2131362757;
  
  public static final int name = 2131362762;
  
  public static final int nameLayout = 2131362763;
  
  public static final int navigation_header_container = 2131362766;
  
  public static final int never = 2131362767;
  
  public static final int none = 2131362776;
  
  public static final int normal = 2131362777;
  
  public static final int notice = 2131362779;
  
  public static final int notification_background = 2131362780;
  
  public static final int notification_main_column = 2131362781;
  
  public static final int notification_main_column_container = 2131362782;
  
  public static final int nowrap = 2131362783;
  
  public static final int off = 2131362789;
  
  public static final int okay = 2131362791;
  
  public static final int on = 2131362792;
  
  public static final int outline = 2131362805;
  
  public static final int packed = 2131362808;
  
  public static final int parallax = 2131362809;
  
  public static final int parent = 2131362810;
  
  public static final int parentPanel = 2131362811;
  
  public static final int parentRelative = 2131362812;
  
  public static final int parent_matrix = 2131362813;
  
  public static final int participantLayout = 2131362814;
  
  public static final int password_toggle = 2131362815;
  
  public static final int path = 2131362816;
  
  public static final int pathRelative = 2131362817;
  
  public static final int pbLoading = 2131362821;
  
  public static final int percent = 2131362827;
  
  public static final int pin = 2131362835;
  
  /**
   * Since callers hold copies of these numbers, renumbering a field here while leaving an old
   * compiled caller in place makes that caller keep using the old value, and Java reports no error
   * when the two disagree.
   */
  public static final int position = 2131362837;
  
  public static final int postLayout = 2131362838;
  
  public static final int profile_root_frame_layout = 2131362840;
  
  public static final int progressBarIndicator = 2131362843;
  
  public static final int progress_circular = 2131362845;
  
  public static final int progress_horizontal = 2131362846;
  
  public static final int radio = 2131362847;
  
  public static final int reassign = 2131362851;
  
  public static final int rectangles = 2131362852;
  
  /**
   * recyclerView (2131362853) and recycler_view (2131362854) are separate fields with separate
   * values, differing only by case and an underscore, so choosing one for the other yields a
   * different number with no compile error.
   */
  public static final int recyclerView = 2131362853;
  
  public static final int recycler_view = 2131362854;
  
  public static final int reverseSawtooth = 2131362859;
  
  public static final int right = 2131362860;
  
  public static final int rightToLeft = 2131362861;
  
  public static final int right_icon = 2131362862;
  
  public static final int right_side = 2131362863;
  
  public static final int rlCaption = 2131362876;
  
  public static final int rlConversationRoot = 2131362878;
  
  public static final int rlSearch = 2131362919;
  
  public static final int rlSend = 2131362921;
  
  public static final int rlSettings = 2131362922;
  
  public static final int rotate = 2131362946;
  
  public static final int rounded = 2131362947;
  
  public static final int row = 2131362948;
  
  public static final int row_reverse = 2131362949;
  
  public static final int satellite = 2131362963;
  
  public static final int save_non_transition_alpha = 2131362969;
  
  public static final int save_overlay_view = 2131362970;
  
  public static final int sawtooth = 2131362972;
  
  public static final int scale = 2131362990;
  
  public static final int screen = 2131362992;
  
  public static final int scrollIndicatorDown = 2131362994;
  
  public static final int scrollIndicatorUp = 2131362995;
  
  public static final int scrollView = 2131362996;
  
  public static final int scrollable = 2131362997;
  
  public static final int search_badge = 2131362999;
  
  public static final int search_bar = 2131363000;
  
  public static final int search_button = 2131363001;
  
  public static final int search_close_btn = 2131363002;
  
  public static final int search_edit_frame = 2131363003;
  
  public static final int search_go_btn = 2131363004;
  
  public static final int search_mag_icon = 2131363005;
  
  public static final int search_plate = 2131363006;
  
  public static final int search_src_text = 2131363007;
  
  public static final int search_voice_btn = 2131363009;
  
  public static final int seekbar = 2131363010;
  
  public static final int seekbar_value = 2131363011;
  
  public static final int select_dialog_listview = 2131363012;
  
  public static final int selected = 2131363014;
  
  public static final int settingLabel = 2131363021;
  
  public static final int shortcut = 2131363043;
  
  public static final int showCustom = 2131363044;
  
  public static final int showHome = 2131363046;
  
  public static final int showTitle = 2131363047;
  
  public static final int sin = 2131363049;
  
  public static final int slide = 2131363053;
  
  public static final int smallLabel = 2131363055;
  
  public static final int snackbar_action = 2131363058;
  
  public static final int snackbar_text = 2131363059;
  
  public static final int space_around = 2131363062;
  
  public static final int space_between = 2131363063;
  
  public static final int space_evenly = 2131363064;
  
  public static final int spacer = 2131363065;
  
  public static final int spinner = 2131363073;
  
  public static final int spline = 2131363074;
  
  public static final int split_action_bar = 2131363075;
  
  public static final int spread = 2131363076;
  
  public static final int spread_inside = 2131363077;
  
  public static final int square = 2131363078;
  
  public static final int src_atop = 2131363079;
  
  public static final int src_in = 2131363080;
  
  public static final int src_over = 2131363081;
  
  public static final int standard = 2131363088;
  
  public static final int start = 2131363089;
  
  public static final int startHorizontal = 2131363090;
  
  public static final int startVertical = 2131363091;
  
  public static final int staticLayout = 2131363092;
  
  public static final int staticPostLayout = 2131363093;
  
  public static final int status = 2131363094;
  
  public static final int status_bar_latest_event_content = 2131363109;
  
  public static final int stop = 2131363118;
  
  public static final int stretch = 2131363119;
  
  public static final int submenuarrow = 2131363120;
  
  public static final int submit_area = 2131363121;
  
  public static final int switchWidget = 2131363128;
  
  public static final int tabMode = 2131363130;
  
  /**
   * The tag_ names from tag_accessibility_actions to tag_unhandled_key_listeners take the eight
   * consecutive values 2131363131 to 2131363138, followed by terrain at 2131363139 and the two
   * test_ fields at 2131363140 and 2131363141.
   */
  public static final int tag_accessibility_actions = 2131363131;
  
  public static final int tag_accessibility_clickable_spans = 2131363132;
  
  public static final int tag_accessibility_heading = 2131363133;
  
  public static final int tag_accessibility_pane_title = 2131363134;
  
  public static final int tag_screen_reader_focusable = 2131363135;
  
  public static final int tag_transition_group = 2131363136;
  
  public static final int tag_unhandled_key_event_manager = 2131363137;
  
  public static final int tag_unhandled_key_listeners = 2131363138;
  
  public static final int terrain = 2131363139;
  
  public static final int test_checkbox_android_button_tint = 2131363140;
  
  public static final int test_checkbox_app_button_tint = 2131363141;
  
  /**
   * text is 2131363142, then text12 at 2131363144 and text2 at 2131363145. Because "text1" sorts
   * before "text2", the two-digit suffix comes first, and no field holds 2131363143.
   */
  public static final int text = 2131363142;
  
  public static final int text12 = 2131363144;
  
  public static final int text2 = 2131363145;
  
  public static final int textSpacerNoButtons = 2131363148;
  
  public static final int textSpacerNoTitle = 2131363149;
  
  public static final int text_input_end_icon = 2131363153;
  
  public static final int text_input_start_icon = 2131363154;
  
  public static final int textinput_counter = 2131363155;
  
  public static final int textinput_error = 2131363156;
  
  public static final int textinput_helper_text = 2131363157;
  
  public static final int time = 2131363169;
  
  public static final int title = 2131363190;
  
  public static final int titleDividerNoCustom = 2131363191;
  
  public static final int title_template = 2131363192;
  
  public static final int top = 2131363223;
  
  public static final int topPanel = 2131363225;
  
  public static final int topToBottom = 2131363226;
  
  public static final int touch_outside = 2131363227;
  
  public static final int transition_current_scene = 2131363234;
  
  public static final int transition_layout_save = 2131363235;
  
  public static final int transition_position = 2131363236;
  
  public static final int transition_scene_layoutid_cache = 2131363237;
  
  public static final int transition_transform = 2131363238;
  
  public static final int triangle = 2131363239;
  
  public static final int tsvTriangle = 2131363240;
  
  public static final int tvAlbumName = 2131363258;
  
  public static final int tvAlbumSize = 2131363259;
  
  public static final int tvConversationList = 2131363275;
  
  /**
   * The name tvDialogMesage is taken as it stands; its value 2131363284 is all that other code
   * compares against, so the spelling of the field matters only to source that refers to it.
   */
  public static final int tvDialogMesage = 2131363284;
  
  public static final int tvEmpty = 2131363289;
  
  /**
   * Between tvEmpty (2131363289) and tvSearchResult (2131363363) the second run supplies many
   * fields, for example tvFileName at 2131363293 and tvName at 2131363333, so the first run alone
   * shows large holes that the second run fills.
   */
  public static final int tvSearchResult = 2131363363;
  
  /**
   * tvSettings at 2131363374 comes just after the second-run field tvServerName at 2131363373,
   * while tvSectionTitle (2131363368) and tvServer (2131363371) fall between tvSearchResult and
   * it, following name order.
   */
  public static final int tvSettings = 2131363374;
  
  public static final int tvTextureView = 2131363393;
  
  public static final int tvTime = 2131363398;
  
  public static final int unchecked = 2131363431;
  
  public static final int uniform = 2131363433;
  
  public static final int unlabeled = 2131363434;
  
  public static final int up = 2131363436;
  
  public static final int useLogo = 2131363440;
  
  public static final int vertical = 2131363450;
  
  public static final int view_offset_helper = 2131363466;
  
  public static final int visible = 2131363467;
  
  public static final int visible_removing_fragment_view_tag = 2131363468;
  
  public static final int vpPreview = 2131363475;
  
  public static final int wide = 2131363491;
  
  public static final int withText = 2131363493;
  
  public static final int wrap = 2131363494;
  
  public static final int wrap_content = 2131363495;
  
  public static final int wrap_reverse = 2131363496;
  
  /**
   * zxScannerView at 2131363502 is the largest value in the class and ends the first run. The next
   * field drops back to a value near the start of the number range because the second run begins
   * its own name order there.
   */
  public static final int zxScannerView = 2131363502;
  
  /**
   * The second run starts again at 'a': action_broadcast takes 2131361886, filling the hole after
   * action_bar_title, and action_save at 2131361909 lies between first-run values 2131361904 and
   * 2131361912.
   */
  public static final int action_broadcast = 2131361886;
  
  public static final int action_save = 2131361909;
  
  /**
   * aviActionCall at 2131361961 falls between autoCompleteToStart (2131361959) and baseline
   * (2131361967) in the first run, consistent with "av" sorting after "au" and before "b".
   */
  public static final int aviActionCall = 2131361961;
  
  public static final int btnSearch = 2131361989;
  
  public static final int btnSendOpenLocation = 2131361991;
  
  public static final int buttonTwo = 2131362001;
  
  public static final int cbDeleteFile = 2131362028;
  
  public static final int chatsList = 2131362040;
  
  public static final int chip_group = 2131362044;
  
  public static final int contact_name = 2131362076;
  
  public static final int contact_pic = 2131362077;
  
  public static final int containerLayout = 2131362083;
  
  public static final int content_shortcut = 2131362090;
  
  public static final int deleteGroup = 2131362131;
  
  public static final int deleteModeIndicator = 2131362132;
  
  public static final int delete_shortcut = 2131362135;
  
  public static final int destroyGroup = 2131362146;
  
  public static final int edit_group_name = 2131362194;
  
  public static final int edit_save_group_name = 2131362196;
  
  public static final int edit_shortcut = 2131362197;
  
  public static final int emojicons = 2131362221;
  
  public static final int emoticonShow = 2131362231;
  
  public static final int fBroadcastList = 2131362250;
  
  public static final int fabScrollToBottom = 2131362263;
  
  public static final int flActionLayout = 2131362287;
  
  public static final int flAttachment = 2131362291;
  
  public static final int flBubble = 2131362294;
  
  public static final int flDownload = 2131362305;
  
  public static final int flEmojicon = 2131362306;
  
  public static final int flEmoticon = 2131362307;
  
  public static final int flFilePicture = 2131362310;
  
  public static final int flFragmentContainer = 2131362311;
  
  public static final int flFromIndicator = 2131362312;
  
  public static final int flInfo = 2131362317;
  
  public static final int flNoReplyMessage = 2131362328;
  
  public static final int flParent = 2131362331;
  
  public static final int flRecordAudio = 2131362334;
  
  public static final int flReplyAttachment = 2131362336;
  
  public static final int flReplyFile = 2131362338;
  
  public static final int flSearch = 2131362339;
  
  public static final int flSend = 2131362341;
  
  public static final int fragGroupChat = 2131362357;
  
  public static final int fragment_container = 2131362361;
  
  public static final int frameLayout = 2131362364;
  
  public static final int groupAvatarImageView = 2131362388;
  
  public static final int groupAvatarLayout = 2131362389;
  
  public static final int groupName = 2131362390;
  
  public static final int groupOccupants = 2131362391;
  
  public static final int group_name_label = 2131362393;
  
  public static final int group_name_label_on_press = 2131362394;
  
  public static final int headerLayout = 2131362403;
  
  public static final int hs_default_reply_layout = 2131362418;
  
  public static final int ibActionCall = 2131362420;
  
  public static final int ibActionVideoCall = 2131362421;
  
  public static final int ibBack = 2131362422;
  
  public static final int isSelected = 2131362445;
  
  public static final int ivAttachment = 2131362452;
  
  public static final int ivAudioWave = 2131362454;
  
  public static final int ivAvatar = 2131362455;
  
  public static final int ivAvatarReply = 2131362456;
  
  public static final int ivBack = 2131362457;
  
  public static final int ivDelete = 2131362468;
  
  public static final int ivEmoticon = 2131362474;
  
  public static final int ivFailedStatus = 2131362478;
  
  public static final int ivFilePicture = 2131362479;
  
  public static final int ivFromIndicator = 2131362482;
  
  public static final int ivRecordAudio = 2131362509;
  
  public static final int ivRemoveReply = 2131362510;
  
  public static final int ivReplyFileIcon = 2131362513;
  
  public static final int ivReplyFileThumbnail = 2131362514;
  
  public static final int ivReplyThumbnail = 2131362515;
  
  public static final int ivSend = 2131362520;
  
  public static final int ivThumbnail = 2131362530;
  
  public static final int last_chat = 2131362556;
  
  public static final int leaveGroup = 2131362558;
  
  public static final int listMessages = 2131362568;
  
  public static final int llFile = 2131362591;
  
  public static final int llImageFile = 2131362597;
  
  public static final int llMessage = 2131362606;
  
  public static final int llMessageStatusExtra = 2131362607;
  
  public static final int llNormalMessage = 2131362613;
  
  public static final int llParentMessage = 2131362617;
  
  public static final int llProgress = 2131362620;
  
  public static final int llReply = 2131362623;
  
  public static final int llSelectedContacts = 2131362627;
  
  public static final int llSystemMessage = 2131362634;
  
  public static final int lvSearch = 2131362655;
  
  public static final int map = 2131362659;
  
  public static final int message_content = 2131362704;
  
  public static final int message_shortcut_parent = 2131362705;
  
  public static final int messagingLayout = 2131362706;
  
  public static final int mvLiteModeMap = 2131362759;
  
  public static final int new_item = 2131362769;
  
  public static final int ownerIndicator = 2131362807;
  
  public static final int pbFileProgress = 2131362820;
  
  public static final int pbLoadingMap = 2131362823;
  
  public static final int progressLayout = 2131362844;
  
  public static final int rlBubble = 2131362872;
  
  public static final int rlEditor = 2131362883;
  
  public static final int rlGroupDetails = 2131362887;
  
  public static final int rlHeader = 2131362888;
  
  public static final int rlMap = 2131362893;
  
  public static final int rlNotification = 2131362906;
  
  public static final int rlReplyParent = 2131362915;
  
  public static final int rlSearchBar = 2131362920;
  
  public static final int rlShareToSearch = 2131362923;
  
  public static final int rv_message_list = 2131362961;
  
  public static final int save_shortcut = 2131362971;
  
  public static final int scNotification = 2131362985;
  
  public static final int searchText = 2131362998;
  
  public static final int selectedContactPicture = 2131363015;
  
  public static final int sendLayout = 2131363016;
  
  public static final int sendText = 2131363017;
  
  public static final int sendTextPlain = 2131363018;
  
  public static final int srlMessages = 2131363084;
  
  public static final int tlContacts = 2131363196;
  
  public static final int toolbar = 2131363222;
  
  public static final int tvActionCopy = 2131363245;
  
  public static final int tvActionDelete = 2131363246;
  
  public static final int tvActionForward = 2131363247;
  
  public static final int tvActionGroupStatus = 2131363248;
  
  public static final int tvActionReply = 2131363249;
  
  public static final int tvActionResend = 2131363250;
  
  public static final int tvActionShare = 2131363251;
  
  public static final int tvAlertDialogMessage = 2131363260;
  
  public static final int tvAudioName = 2131363266;
  
  public static final int tvAudioRecordingInstruction = 2131363267;
  
  public static final int tvAudioTimer = 2131363268;
  
  public static final int tvBody = 2131363269;
  
  /**
   * tvBody (2131363269) and tvBodyReplyHack (2131363270) are adjacent, the shorter name first, so
   * any code that tests for a range of values around tvBody would include the other field as well.
   */
  public static final int tvBodyReplyHack = 2131363270;
  
  public static final int tvDate = 2131363278;
  
  public static final int tvFileName = 2131363293;
  
  public static final int tvFileSize = 2131363294;
  
  public static final int tvImageStatusIndicator = 2131363306;
  
  public static final int tvLastActivity = 2131363311;
  
  public static final int tvLocation = 2131363314;
  
  public static final int tvMessageSender = 2131363317;
  
  /**
   * tvMessageStatusIndicator, tvMessageStatusIndicatorRead and tvMessageStatusIndicatorReceived
   * take 2131363318, 2131363319 and 2131363320, since "Rea" sorts before "Rec" and the bare prefix
   * sorts first.
   */
  public static final int tvMessageStatusIndicator = 2131363318;
  
  public static final int tvMessageStatusIndicatorRead = 2131363319;
  
  public static final int tvMessageStatusIndicatorReceived = 2131363320;
  
  public static final int tvMessageTime = 2131363321;
  
  public static final int tvName = 2131363333;
  
  public static final int tvNickName = 2131363334;
  
  public static final int tvParticipants = 2131363348;
  
  public static final int tvReplyBody = 2131363357;
  
  public static final int tvReplyFileHack = 2131363358;
  
  public static final int tvReplySender = 2131363359;
  
  public static final int tvReplySenderHack = 2131363360;
  
  public static final int tvSectionTitle = 2131363368;
  
  public static final int tvServer = 2131363371;
  
  public static final int tvServerName = 2131363373;
  
  public static final int tvSubtitle = 2131363388;
  
  public static final int tvSystemMessageBody = 2131363391;
  
  public static final int tvTitle = 2131363400;
  
  public static final int unreadCount = 2131363435;
  
  public static final int vMapClick = 2131363446;
  
  public static final int vShareToSearchClick = 2131363448;
  
  /**
   * vpContacts at 2131363474 is directly below the first-run field vpPreview at 2131363475,
   * because 'C' has a lower code than 'P'.
   */
  public static final int vpContacts = 2131363474;
  
  /**
   * windowHeading is the last field but not the largest value: its 2131363492 sits between the
   * first-run fields wide (2131363491) and withText (2131363493), as "win" sorts between "wid" and
   * "wit".
   */
  public static final int windowHeading = 2131363492;
}
