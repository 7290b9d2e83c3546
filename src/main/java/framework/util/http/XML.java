/*
 * String constants hold the tag names used for the message fields, so other code can refer to a
 * key by name instead of repeating a literal. Each value is spelled exactly like its field, for
 * example XML.kidId is "kidId". Interface fields are implicitly public static final compile-time
 * constants, so classes that use them inline the value, and changing a value here takes effect
 * only after those classes are recompiled.
 */
package framework.util.http;

/**
 * 
 * <pre>
 * 		- 목적
 *			XML Tag의 String을 통합 하기 위한  인터페이스
 * </pre>
 */
public interface XML {

	//-------------------------------------------------------------------
	//-- 태그 이름
	//-------------------------------------------------------------------
	
	// 기본
	String msg = "msg";
	String status = "status";
	String name = "name";

	// 유저
	String userId = "userId";
	/**
	 * userId and userLoginId are separate keys with separate values.
	 */
	String userLoginId = "userLoginId";
	String userName = "userName";
	String userPassword = "userPassword";
	String userPhoneNumber = "userPhoneNumber";

	// 어린이
	String kidId = "kidId";
	String kidLoginId = "kidLoginId";
	String kidName = "kidName";
	String kidPassword = "kidPassword";
	/**
	 * password is a key of its own, distinct from kidPassword and userPassword.
	 */
	String password = "password";
	String kidBirthday = "kidBirthday";
	String messageReceiveCount = "messageReceiveCount";
	String friendReceiveRequestCount = "friendReceiveRequestCount";
	String gender = "gender";
	
	// 사용자 가이드
	String userGuideId = "userGuideId";
	String userGuide = "userGuide";
	String userGuideFile = "userGuideFile";
	
	// 공지
	String noticeId = "noticeId"; 
	String notice = "notice"; 
	String noticeFile = "noticeFile"; 
	String title = "title"; 
	String content = "content"; 
	
	// 이미지
	String imageUrl = "imageUrl"; 
	
	// 인앱정보
	String purchaseYn = "purchaseYn"; 
	String priceYn = "priceYn";
	String price = "price";
	String production = "production";
	
	// 메시지 ID
	String messageId = "messageId";
	
	// MSG_CODE 
	String msgCode = "msgCode";
	/**
	 * msg, msgCode and message are three different keys. Renaming one here does not change the
	 * others.
	 */
	String message = "message";
	
	// id 
	String id = "id";
	
	// friend
	String friend = "friend";
	String friendId = "friendId";
	String friendKidId = "friendKidId";
	
	// msg
	String messageInfo = "messageInfo";
	
	// version
	String version = "version";
	
	// linkUrl
	String linkUrl = "linkUrl";
	
	// linkUrl1
	String linkUrl1 = "linkUrl1";
	
	// linkUrl2
	String linkUrl2 = "linkUrl2";
	
	// imageUrl0
	String imageUrl0 = "imageUrl0";
	
	// app
	String app = "app";
	
	// appId
	String appId = "appId";

	// packageName
	String packageName = "packageName";
	
	// appUrl
	String appUrl = "appUrl";
	
	// rowNumber
	String rowNumber = "rowNumber";
	
	// newYn
	String newYn = "newYn";
	
	// purchaseHistoryId
	String purchaseHistoryId = "purchaseHistoryId";
	
	// couponEndDate
	String couponEndDate = "couponEndDate";
	
	// writeName
	String writeName = "writeName";
	
	// writeDate
	String writeDate = "writeDate";
	
	// eventUrl
	String eventUrl = "eventUrl";
		
	// AD
	String ad = "ad";
	
	// kid
	String kid = "kid";
	
	// statusMsg
	String statusMsg = "statusMsg";
	
	String msgDesc = "msgDesc";
	/**
	 * msgDesc and msgDate follow the same rule as every other entry: the value matches the field
	 * name exactly.
	 */
	String msgDate = "msgDate";
}
