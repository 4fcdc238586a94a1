/*
 * Holds the relative endpoint paths the app's HTTP calls are built from, plus mutable base-prefix
 * strings. Each final constant is a path fragment to be joined after a host prefix. Fragments
 * ending in '?' take a query string right after them, and fragments ending in '/' take an id or a
 * file path. The non-final prefix fields start empty and are static, so whatever assigns them
 * changes every later concatenation in the process.
 */
package com.lorverio.parents.http;

public class URLS {

	public static final String user_reg = "app/signup";// 浸注 注册
	/**
	 * The trailing '?' lets a query string follow directly: login + "a=1" gives "app/signin?a=1".
	 * A path without it, such as user_reg above, would need its own '?' added first.
	 */
	public static final String login = "app/signin?";// 浸注 登录
	public static final String pwd_username = "app/forgot_password?";// 浸注 找回密码，通过用户名找回
	public static final String pwd_modify = "app/modify_forgot_password?";// 浸注 重置密码

	/**
	 * Unlike the two attendance lists below, this path has no trailing '?', so query parameters
	 * cannot simply be appended to it.
	 */
	public static final String checkrollhistory = "checkroll/monthly_info";// 考勤 考勤统计
	public static final String checkrollp = "pr_checkroll/monthly_list?";// 考勤 家长查看考勤月历
	public static final String checkrollt = "tc_checkroll/daily_list?";// 考勤 老师查看考勤
	public static final String checkrollsubmit = "tc_checkroll/submit_memo";// 考勤
																		// 老师提交或更新点评
	public static final String checkrollleave = "pr_leave/create";// 考勤 家长请假
	public static final String checkrollleavelist = "tc_leave/list?";// 考勤 教师请假列表
	public static final String homebus = "news/list?";// 校车
	public static final String homebusdetailt = "tc_news/detail?";// 老师校车详情
	public static final String homebusdetailp = "pr_news/detail?";// 家长校车详情
	/**
	 * Ends in '/' rather than '?', so an identifier is appended as a path segment; for example
	 * "html/news_detail/" + "42" gives "html/news_detail/42".
	 */
	public static final String homebusdetailhtml = "html/news_detail/";// 校车详情告诉网页h5
	public static final String homebuscreate = "tc_news/create";// 老师新建校车
	public static final String homebusreminder = "tc_news/reminder";// 老师新建校车催办
	public static final String homebusdelete = "tc_news/delete";// 老师删除通知
	public static final String teachercommuntiy = "tc_post/list?";// 老师社区列表 和
																// 家长社区
	public static final String teachercommuntiydetail = "tc_post/detail?";// 老师社区详情
																		// 和
																		// 家长社区
	public static final String teachercommuntiypraise = "tc_post/like";// 老师社区点赞
																	// 和
																	// 家长社区
	public static final String teachercommuntiycollect = "tc_post/favor";// 老师社区收藏
	/**
	 * Reply listing sits under postreply/ rather than tc_post/, so it and the reply create and
	 * delete paths below use a different route prefix from the posts themselves.
	 */
	public static final String teachercommuntiyallreply = "postreply/list?";// 老师社区所有回复
																			// 和
																			// 家长社区
																			// 收藏
	public static final String teachercommuntiycreate = "tc_post/create";// 老师社区新建
	public static final String teachercommuntiydelete = "tc_post/delete";// 老师社区删除
	public static final String teachercommuntiycreatereply = "postreply/create";// 老师社区新建回复
																				// 和
																				// 家长社区
																				// 回复
	public static final String teachercommuntiyallreplydelete = "postreply/delete";// 老师社区回复删除
																					// 和
																					// 家长社区
																					// 回复删除
	public static final String babytaskt = "tc_task/list?";// 少儿任务 老师列表
	public static final String babytaskcreate = "tc_task/create";// 少儿任务 老师创建
	public static final String babytaskreminder = "tc_task/reminder";// 少儿任务 老师催办
	public static final String babytaskdetail = "tc_task/detail?";// 少儿任务 老师详情
	public static final String babytaskdelete = "tc_task/delete";// 少儿任务 删除
	public static final String babytaskp = "pr_task/list?";// 少儿任务 家长列表
	public static final String babytasksubmit = "pr_task/submit";// 少儿任务 家长提交
	public static final String babytaskprogress = "task/progress?";// 少儿任务 进度列表
	/**
	 * These tc_account paths have no trailing '?', unlike studenttp below in the same task group.
	 */
	public static final String tcaccountstudent = "tc_account/student";// 少儿任务 获取老师状态
	public static final String tcaccountrank = "tc_account/point_ranks";// 少儿任务 孩子等级排名
	public static final String tcaccounthonor = "tc_account/honor";// 少儿任务 荣誉榜
	public static final String tcaccountlist = "tc_account/parents";// 少儿任务 筛选家长
	public static final String studenttp = "user/list_by_student?";// 少儿任务 家长筛选老师

	/**
	 * None of the four group paths ends in '?'.
	 */
	public static final String tcgrouplist = "tc_group/list";// 分组列表
	public static final String tcgroupdetail = "tc_group/detail";// 分组详情
	public static final String tcgroupsave = "tc_group/save";// 分组保存
	public static final String tcgroupdelete = "tc_group/delete";// 分组删除

	public static final String changepwd = "user/change_password";// 我的 更改密码
	public static final String changenickname = "user/change_nickname";// 我的 更改名称
	public static final String fedback = "feedback/create";// 反馈创建
	public static final String exit = "app/signout";// 退出
	public static final String introt = "help/teacher/index.html";// 帮助中心老师h5页面
	public static final String introp = "help/parents/index.html";// 帮助中心家长h5页面
	public static final String accountlist = "pr_account/get_associated_list";// 浸注
																			// 家长账号选择
	public static final String accountswitch = "pr_account/switch_active_status";// 浸注
																				// 家长账号切换
	public static final String accountadd = "pr_account/create_associated_account";// 浸注
																					// 家长关联账户
	public static final String accountdelete = "pr_account/remove_associated_account";// 浸注
																						// 家长删除关联账户
	public static final String userrefresh = "account/ping";

	public static final String orglist = "benroll_org/around";// 课程 机构列表
	public static final String coursemylist = "benroll_course/mylist";// 课程
																	// 已报名课程列表
	public static final String categorylist = "benroll_category/list";// 课程
																	// 课程分类列表
	public static final String courselist = "benroll_course/list";// 课程 课程列表
	public static final String coursedetail = "benroll_course/detail";// 课程 课程详情
	public static final String coursesignup = "benroll_course/is_signup";// 课程
																		// 课程是否已经报名
	public static final String courseapply = "benroll_course/signup";// 课程 课程报名

	public static final String dialogt = "tc_dialog/list_group_by_student";// 沟通
																			// 老师沟通首页
	public static final String dialog = "dialog/detail?";// 沟通 家长老师沟通详情
	public static final String dialogcreate = "dialog/create";// 沟通 家长老师沟通创建
	public static final String dialogsearch = "dialog/search?";// 搜索

	public static final String classallstudent = "class/list_all_students";// 班级
																			// 全部学生
	public static final String classallteacher = "class/list_all_teachers";// 班级
																			// 全部老师
	public static final String classstudentparent = "tc_class/get_all_students_and_parents";// 班级
																							// 获取所有学生和家长
	public static final String classstudentgroup = "tc_class/get_all_students_and_groups";// 班级
																							// 获取全部组员和老师
	public static final String classparentbystudent = "tc_class/get_all_parents_by_student_id?";// 班级
																								// 根据学生获取家长
	public static final String classshow = "show/list";// 展示列表
	public static final String classshowcreate = "show/create";// 展示创建
	public static final String classshowdetail = "show/detail?";// 展示详情
	public static final String classshowarchive = "pr_show/archive";// 展示归档
	public static final String classshowdelete = "show/delete";// 展示删除
	public static final String classshowlike = "show/like";// 展示点赞

	public static final String growrecord = "show/archives";// 成长记录
	/**
	 * Holds the same string as classshowdelete, "show/delete", so both names reach one endpoint,
	 * and editing one constant leaves the other unchanged.
	 */
	public static final String growrecorddelete = "show/delete";// 成长档案删除

	/**
	 * Differs from menu further down only by the final 's' ("setting/menus" against
	 * "setting/menu"), though both carry the same comment, so the choice must follow the exact
	 * path the server expects.
	 */
	public static final String menus = "setting/menus";// 获取首页九宫格
	public static final String mediaupload = "media/upload";
	public static final String accountrank = "account/activeness_ranks";
	public static final String allaccount = "class/list_all_accounts";

	public static final String review = "review/list?";
	public static final String reviewcreate = "review/create";
	public static final String reviewdelete = "review/delete";

	/**
	 * This is the only point-mall path with a trailing '?'; dashboard, history and exchange are
	 * used without an appended query.
	 */
	public static final String pointlist = "tc_point/product_list?";// 积分商城
	public static final String pointdashboard = "tc_point/dashboard";// 积分商城首页
	public static final String pointhistory = "tc_point/history";// 积分历史日志
	public static final String pointexchange = "tc_point/exchange";// 积分兑换

	public static final String pay = "pr_alipay/payinfo";// 提交支付信息

	/**
	 * These three paths use mixed-case segments, and URL paths are case-sensitive, so
	 * listCreatedByMe must keep its exact casing.
	 */
	public static final String mycommunitypublish = "tc_post/listCreatedByMe?";// 我发布
	public static final String mycommunitycomment = "tc_post/listRepliedByMe?";// 我回复
	public static final String mycommunityfavorite = "tc_post/favoriteList?";// 我收藏

	public static final String msg = "message/list?";// 消息列表
	public static final String msgclean = "message/cleanup";// 消息清空

	public static final String createactive = "activity/create";// 手机端创建活动

	public static final String menu = "setting/menu";// 获取首页九宫格
	public static final String babyhelper = "qa/list?";// 宝贝助手
	public static final String notifreset = "notif/reset?";// 通知
	public static final String version = "version/ping?";// 版本更新
	public static final String notifping = "notif/ping?";// 轮询获取通知
	/**
	 * Starts with api/, like createnotification and gardenmgrlogin, which is a different route
	 * root from most paths here.
	 */
	public static final String schoolteacher = "api/query/teachers?";// 获取学校老师
	public static final String subjectlist = "subject/list_with_activities";// 获取教师科目列表

	public static final String videosave = "livevideo/save";// 创建视频
	public static final String videolist = "livevideo/list";// 视频列表
	public static final String videodelete = "livevideo/delete";// 视频删除
	public static final String videoupload = "video/upload";// 视频上传

	public static final String errorlog = "systemlog/create";// 系统日志
	public static final String headimage = "user/upload_avatar";// 头像上传浸注

	public static final String baidupush = "push/createBaiduUser";// 百度推送

	// 消息 url
	public static final String babyhelperDetailurl = "html/qa_detail/";// 宝贝助手详情
	public static final String messagedetailurl = "html/message_detail/";

	public static final String createnotification = "api/post/message";// 获奖作品消息推送

	/**
	 * These fields are non-final and empty until assigned at run time. While empty, prefix + login
	 * is just "app/signin?". Because they are static, any later assignment changes the result for
	 * every caller in the process.
	 */
	public static String prefix = "";
	public static String prefix2 = "";
	public static String prefix3 = "";
	public static String prefix4 = "";
	public static String prefix5 = "";
	public static String prefixupyunimage = "";
	public static String prefixupyunvideo = "";
	public static String prefix_media = "";
	public static String prefix_avatar = "";
	public static String prefix_stu_avatar = "";
	public static String prefix_html = "";

	
	/**
	 * Ends in '/' so a path follows it directly; for example "image/resize/" + "a.jpg" gives
	 * "image/resize/a.jpg". The two resize paths below work the same way.
	 */
	public static final String imageresize = 
			"image/resize/";

	public static final String stuavatarresize = 
			"image/resize_stu_avatar/";

	public static final String avatarresize = 
			"image/resize_avatar/";

	/**
	 * Static and non-final like the prefix fields. Both start as empty strings, so a URL joined
	 * from them before assignment has no host or port part.
	 */
	public static String jupiter_url = "";
	public static String jupiter_port = "";
	/**
	 * Final, unlike jupiter_url and jupiter_port above, so only the host and port can change at
	 * run time, not this path.
	 */
	public static final String gardenmgrlogin = "api/security/login";

}
