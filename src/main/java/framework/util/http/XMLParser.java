/*
 * Turns a parsed XML server response into string maps, choosing which tags to read from the
 * servlet name passed in. startXmlParser first reads msgCode: anything other than "0" keeps or
 * replaces the error message and returns false. A "0" fills infoDatas with one flat record,
 * listDatas with one map per repeated element, or both for the login responses. Callers run
 * startXmlParser and then read the results through the getters, which hand back the very
 * collections the parser holds until its next call replaces them. Every lookup goes through the
 * two private getNodeValue overloads, which return the text of the first matching descendant or an
 * empty string when the tag is absent.
 */
package framework.util.http;

import framework.util.Constanse;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds the outcome of the latest startXmlParser call in its fields, and a second call replaces
 * the collections, so results have to be read before the same instance parses the next response.
 */
public class XMLParser implements Constanse {
    /**
     * One map per repeated element (app, kid, friend and so on) in document order; LinkedHashMap
     * keeps each map's keys in the order the branch inserts them, so iterating a map yields fields
     * in the listed order.
     */
    private ArrayList<LinkedHashMap<String, String>> listDatas = new ArrayList<LinkedHashMap<String, String>>();
    /**
     * Flat record for responses that describe a single item; every key a branch puts is present,
     * holding an empty string when the tag was missing from the response.
     */
    private LinkedHashMap<String, String> infoDatas = new LinkedHashMap<String, String>();
    /**
     * The constructor overwrites this initial value with null, so getMsgCode returns null until
     * the first parse.
     */
    private String msgCode = "";
    /**
     * startXmlParser never resets this, so an error text from one failed response remains for
     * later failures whose response carries no usable msgDesc.
     */
    private String msgDesc = "";

    /**
     * Starts with no code and the default user-facing error text, which is what getMsgDesc yields
     * when a failed response gives no description of its own.
     */
    public XMLParser()
    {
        msgCode = null;
        msgDesc = "서버에서 에러가 발생하였습니다.\n잠시후 다시시도 해주세요";
    }

    /**
     * Returns false for any msgCode other than "0" and true otherwise, including for servlet names
     * that match no branch, which leave both collections empty. Branches compare servletName with
     * exact, case-sensitive equals, and only the first matching branch runs.
     */
    public boolean startXmlParser(Document parsedDoc, String servletName) {
        NodeList nodelist = null;

        // Fresh collections on every call; references handed out by the getters earlier keep the
        // previous response's data rather than being cleared.
        listDatas = new ArrayList<LinkedHashMap<String, String>>();
        infoDatas = new LinkedHashMap<String, String>();

        // The Document overload does not trim, so a code sent as " 0 " with surrounding whitespace
        // fails the "0" test below; a missing msgCode tag gives "" and also takes the failure
        // path.
        msgCode = getNodeValue(parsedDoc, "msgCode");

        // The constant comes first in equals, so a null msgCode is handled as a failure instead of
        // throwing.
        if (!"0".equals(msgCode)) {
            // keep the default error message unless the server sent a usable one
            String serverDesc = getNodeValue(parsedDoc, "msgDesc");
            // Skips both an empty string (tag absent or empty) and the literal text "null",
            // leaving whatever msgDesc was there before.
            if(!"".equals(serverDesc) && !"null".equals(serverDesc))
            {
                msgDesc = serverDesc;
            }
            // On failure the collections stay as the empty ones created above, so the getters
            // return empty results rather than stale ones.
            return false;
        } else {
            // Single-record branch: each value comes from the first tag of that name anywhere in
            // the document, since the Document overload searches all descendants.
            if ("SystemSearchListServlet".equals(servletName)) {
                infoDatas.put("version"					, getNodeValue(parsedDoc, "version"));
                infoDatas.put("appUrl"						, getNodeValue(parsedDoc, "appUrl"));
                infoDatas.put("friendReceiveRequestCount"	, getNodeValue(parsedDoc, "friendReceiveRequestCount"));
                infoDatas.put("messageReceiveCount"		, getNodeValue(parsedDoc, "messageReceiveCount"));
            } else if ("UserLogin2019Servlet".equals(servletName)) {
                // User fields go to infoDatas while each kid element becomes one map in listDatas,
                // so this one response fills both collections.
                infoDatas.put("userId"						, getNodeValue(parsedDoc, "userId"));
                infoDatas.put("userLoginId"				, getNodeValue(parsedDoc, "userLoginId"));
                infoDatas.put("userName"					, getNodeValue(parsedDoc, "userName"));
                infoDatas.put("userPassword"				, getNodeValue(parsedDoc, "userPassword"));
                infoDatas.put("userPhoneNumber"			, getNodeValue(parsedDoc, "userPhoneNumber"));

                // getElementsByTagName searches all descendants in document order, so kid elements
                // at any depth are included; the returned list only holds Elements, which is why
                // the cast inside the loop holds.
                nodelist = parsedDoc.getElementsByTagName("kid");
                Element tmp = null;
                // With no kid elements the length is 0, the loop body never runs and listDatas
                // stays empty while infoDatas still carries the user fields.
                int nodelength = nodelist.getLength();
                LinkedHashMap<String, String> listMap = null;

                for (int i = 0; i < nodelength; i++) {
                    tmp = (Element) nodelist.item(i);
                    listMap = new LinkedHashMap<String, String>();
                    // Lookups from tmp are scoped to this kid element, unlike the document-wide
                    // lookups above, so each map reads its own kid's children.
                    listMap.put("kidId"					, getNodeValue(tmp, "kidId"));
                    listMap.put("kidLoginId"				, getNodeValue(tmp, "kidLoginId"));
                    listMap.put("kidName"					, getNodeValue(tmp, "kidName"));
                    listMap.put("kidBirthday"				, getNodeValue(tmp, "kidBirthday"));
                    listMap.put("kidPassword"				, getNodeValue(tmp, "kidPassword"));
                    listMap.put("gender"					, getNodeValue(tmp, "gender"));
                    listMap.put("statusMsg"				, getNodeValue(tmp, "statusMsg"));
                    listMap.put("imageUrl"					, getNodeValue(tmp, "imageUrl"));
                    listDatas.add(listMap);
                }
            } else if ("UserLogin201907Servlet".equals(servletName)) {
                // Reads exactly the same user and kid fields, into the same keys, as the
                // UserLogin2019Servlet branch.
                infoDatas.put("userId"						, getNodeValue(parsedDoc, "userId"));
                infoDatas.put("userLoginId"				, getNodeValue(parsedDoc, "userLoginId"));
                infoDatas.put("userName"					, getNodeValue(parsedDoc, "userName"));
                infoDatas.put("userPassword"				, getNodeValue(parsedDoc, "userPassword"));
                infoDatas.put("userPhoneNumber"			, getNodeValue(parsedDoc, "userPhoneNumber"));

                nodelist = parsedDoc.getElementsByTagName("kid");
                Element tmp = null;
                int nodelength = nodelist.getLength();
                LinkedHashMap<String, String> listMap = null;

                for (int i = 0; i < nodelength; i++) {
                    tmp = (Element) nodelist.item(i);
                    listMap = new LinkedHashMap<String, String>();
                    listMap.put("kidId"					, getNodeValue(tmp, "kidId"));
                    listMap.put("kidLoginId"				, getNodeValue(tmp, "kidLoginId"));
                    listMap.put("kidName"					, getNodeValue(tmp, "kidName"));
                    listMap.put("kidBirthday"				, getNodeValue(tmp, "kidBirthday"));
                    listMap.put("kidPassword"				, getNodeValue(tmp, "kidPassword"));
                    listMap.put("gender"					, getNodeValue(tmp, "gender"));
                    listMap.put("statusMsg"				, getNodeValue(tmp, "statusMsg"));
                    listMap.put("imageUrl"					, getNodeValue(tmp, "imageUrl"));
                    listDatas.add(listMap);
                }
            } else if ("KidUpdateServlet".equals(servletName)) {
                // Flat record of one kid, each value read from the first matching tag in the whole
                // document.
                infoDatas.put("kidId"						, getNodeValue(parsedDoc, "kidId"));
                infoDatas.put("kidLoginId"				, getNodeValue(parsedDoc, "kidLoginId"));
                infoDatas.put("kidName"					, getNodeValue(parsedDoc, "kidName"));
                infoDatas.put("kidBirthday"				, getNodeValue(parsedDoc, "kidBirthday"));
                infoDatas.put("kidPassword"				, getNodeValue(parsedDoc, "kidPassword"));
                infoDatas.put("gender"					, getNodeValue(parsedDoc, "gender"));
                infoDatas.put("statusMsg"					, getNodeValue(parsedDoc, "statusMsg"));
                infoDatas.put("imageUrl"					, getNodeValue(parsedDoc, "imageUrl"));
            } else if ("UserPasswordSearchServlet".equals(servletName)) {
                infoDatas.put("password"					, getNodeValue(parsedDoc, "password"));
            } else if ("KidInsertServlet".equals(servletName)) {
                // Only the id assigned to the newly inserted kid is read.
                infoDatas.put("kidId"						, getNodeValue(parsedDoc, "kidId"));
            } else if ("MyAppSearchList2019Servlet".equals(servletName)) {
                // Each app element becomes one map; this branch reads couponEndDate but not
                // eventUrl.
                nodelist = parsedDoc.getElementsByTagName("app");
                Element tmp = null;
                int nodelength = nodelist.getLength();
                LinkedHashMap<String, String> listMap = null;

                for (int i = 0; i < nodelength; i++) {
                    tmp = (Element) nodelist.item(i);
                    listMap = new LinkedHashMap<String, String>();
                    listMap.put("rowNumber"					, getNodeValue(tmp, "rowNumber"));
                    listMap.put("appId"						, getNodeValue(tmp, "appId"));
                    listMap.put("name"						, getNodeValue(tmp, "name"));
                    listMap.put("packageName"				, getNodeValue(tmp, "packageName"));
                    listMap.put("version"					, getNodeValue(tmp, "version"));
                    listMap.put("production"				, getNodeValue(tmp, "production"));
                    listMap.put("priceYn"					, getNodeValue(tmp, "priceYn"));
                    listMap.put("price"					, getNodeValue(tmp, "price"));
                    listMap.put("newYn"					, getNodeValue(tmp, "newYn"));
                    listMap.put("appUrl"					, getNodeValue(tmp, "appUrl"));
                    listMap.put("content"					, getNodeValue(tmp, "content"));
                    listMap.put("purchaseYn"				, getNodeValue(tmp, "purchaseYn"));
                    listMap.put("imageUrl"					, getNodeValue(tmp, "imageUrl"));
                    listMap.put("couponEndDate"			, getNodeValue(tmp, "couponEndDate"));
                    listDatas.add(listMap);
                }
            } else if ("NewAppSearchListServlet".equals(servletName)) {
                // Same app fields but with eventUrl instead of couponEndDate, and version placed
                // after appId, which changes only the key order within each map.
                nodelist = parsedDoc.getElementsByTagName("app");
                Element tmp = null;
                int nodelength = nodelist.getLength();
                LinkedHashMap<String, String> listMap = null;

                for (int i = 0; i < nodelength; i++) {
                    tmp = (Element) nodelist.item(i);
                    listMap = new LinkedHashMap<String, String>();
                    listMap.put("rowNumber"					, getNodeValue(tmp, "rowNumber"));
                    listMap.put("appId"						, getNodeValue(tmp, "appId"));
                    listMap.put("version"					, getNodeValue(tmp, "version"));
                    listMap.put("name"						, getNodeValue(tmp, "name"));
                    listMap.put("packageName"				, getNodeValue(tmp, "packageName"));
                    listMap.put("production"				, getNodeValue(tmp, "production"));
                    listMap.put("priceYn"					, getNodeValue(tmp, "priceYn"));
                    listMap.put("price"					, getNodeValue(tmp, "price"));
                    listMap.put("newYn"					, getNodeValue(tmp, "newYn"));
                    listMap.put("appUrl"					, getNodeValue(tmp, "appUrl"));
                    listMap.put("content"					, getNodeValue(tmp, "content"));
                    listMap.put("purchaseYn"				, getNodeValue(tmp, "purchaseYn"));
                    listMap.put("imageUrl"					, getNodeValue(tmp, "imageUrl"));
                    listMap.put("eventUrl"					, getNodeValue(tmp, "eventUrl"));
                    listDatas.add(listMap);
                }
            } else if ("AppSearchList2020Servlet".equals(servletName)) {
                // Reads both eventUrl and couponEndDate, so its maps carry every app field the
                // other two app-list branches read.
                nodelist = parsedDoc.getElementsByTagName("app");
                Element tmp = null;
                int nodelength = nodelist.getLength();
                LinkedHashMap<String, String> listMap = null;

                for (int i = 0; i < nodelength; i++) {
                    tmp = (Element) nodelist.item(i);
                    listMap = new LinkedHashMap<String, String>();
                    listMap.put("rowNumber"					, getNodeValue(tmp, "rowNumber"));
                    listMap.put("appId"						, getNodeValue(tmp, "appId"));
                    listMap.put("name"						, getNodeValue(tmp, "name"));
                    listMap.put("packageName"				, getNodeValue(tmp, "packageName"));
                    listMap.put("version"					, getNodeValue(tmp, "version"));
                    listMap.put("production"				, getNodeValue(tmp, "production"));
                    listMap.put("priceYn"					, getNodeValue(tmp, "priceYn"));
                    listMap.put("price"					, getNodeValue(tmp, "price"));
                    listMap.put("newYn"					, getNodeValue(tmp, "newYn"));
                    listMap.put("appUrl"					, getNodeValue(tmp, "appUrl"));
                    listMap.put("content"					, getNodeValue(tmp, "content"));
                    listMap.put("purchaseYn"				, getNodeValue(tmp, "purchaseYn"));
                    listMap.put("imageUrl"					, getNodeValue(tmp, "imageUrl"));
                    listMap.put("eventUrl"					, getNodeValue(tmp, "eventUrl"));
                    listMap.put("couponEndDate"			, getNodeValue(tmp, "couponEndDate"));
                    listDatas.add(listMap);
                }
            } else if ("PurchaseHistoryInsertServlet".equals(servletName)) {
                // The purchased app is read as one flat record from first occurrences in the
                // document, with no repeated elements.
                infoDatas.put("purchaseHistoryId"			, getNodeValue(parsedDoc, "purchaseHistoryId"));
                infoDatas.put("appId"						, getNodeValue(parsedDoc, "appId"));
                infoDatas.put("name"						, getNodeValue(parsedDoc, "name"));
                infoDatas.put("version"					, getNodeValue(parsedDoc, "version"));
                infoDatas.put("packageName"				, getNodeValue(parsedDoc, "packageName"));
                infoDatas.put("production"				, getNodeValue(parsedDoc, "production"));
                infoDatas.put("content"					, getNodeValue(parsedDoc, "content"));
                infoDatas.put("imageUrl"					, getNodeValue(parsedDoc, "imageUrl"));
                infoDatas.put("price"						, getNodeValue(parsedDoc, "price"));
                infoDatas.put("appUrl"						, getNodeValue(parsedDoc, "appUrl"));
                infoDatas.put("purchaseYn"				, getNodeValue(parsedDoc, "purchaseYn"));
            } else if ("FriendSearchListServlet".equals(servletName)) {
                // Friend-list entries carry friendKidId and status, which the two friend-request
                // branches below do not read.
                nodelist = parsedDoc.getElementsByTagName("friend");
                Element tmp = null;
                int nodelength = nodelist.getLength();
                LinkedHashMap<String, String> listMap = null;

                for (int i = 0; i < nodelength; i++) {
                    tmp = (Element) nodelist.item(i);
                    listMap = new LinkedHashMap<String, String>();
                    listMap.put("rowNumber"					, getNodeValue(tmp, "rowNumber"));
                    listMap.put("friendId"					, getNodeValue(tmp, "friendId"));
                    listMap.put("friendKidId"				, getNodeValue(tmp, "friendKidId"));
                    listMap.put("kidLoginId"				, getNodeValue(tmp, "kidLoginId"));
                    listMap.put("kidName"					, getNodeValue(tmp, "kidName"));
                    listMap.put("kidBirthday"				, getNodeValue(tmp, "kidBirthday"));
                    listMap.put("status"					, getNodeValue(tmp, "status"));
                    listMap.put("statusMsg"				, getNodeValue(tmp, "statusMsg"));
                    listMap.put("imageUrl"					, getNodeValue(tmp, "imageUrl"));
                    listDatas.add(listMap);
                }
            } else if ("MessageReceiveSearchListServlet".equals(servletName)) {
                // The received and sent message lists use the same messageInfo tag and build maps
                // with an identical field set.
                nodelist = parsedDoc.getElementsByTagName("messageInfo");
                Element tmp = null;
                int nodelength = nodelist.getLength();
                LinkedHashMap<String, String> listMap = null;

                for (int i = 0; i < nodelength; i++) {
                    tmp = (Element) nodelist.item(i);
                    listMap = new LinkedHashMap<String, String>();
                    listMap.put("rowNumber"					, getNodeValue(tmp, "rowNumber"));
                    listMap.put("messageId"					, getNodeValue(tmp, "messageId"));
                    listMap.put("friendId"					, getNodeValue(tmp, "friendId"));
                    listMap.put("kidLoginId"				, getNodeValue(tmp, "kidLoginId"));
                    listMap.put("kidName"					, getNodeValue(tmp, "kidName"));
                    listMap.put("kidBirthday"				, getNodeValue(tmp, "kidBirthday"));
                    listMap.put("imageUrl"					, getNodeValue(tmp, "imageUrl"));
                    listMap.put("msgDate"					, getNodeValue(tmp, "msgDate"));
                    listMap.put("msg"						, getNodeValue(tmp, "msg"));
                    listDatas.add(listMap);
                }
            } else if ("MessageSendSearchListServlet".equals(servletName)) {
                nodelist = parsedDoc.getElementsByTagName("messageInfo");
                Element tmp = null;
                int nodelength = nodelist.getLength();
                LinkedHashMap<String, String> listMap = null;

                for (int i = 0; i < nodelength; i++) {
                    tmp = (Element) nodelist.item(i);
                    listMap = new LinkedHashMap<String, String>();
                    listMap.put("rowNumber"					, getNodeValue(tmp, "rowNumber"));
                    listMap.put("messageId"					, getNodeValue(tmp, "messageId"));
                    listMap.put("friendId"					, getNodeValue(tmp, "friendId"));
                    listMap.put("kidLoginId"				, getNodeValue(tmp, "kidLoginId"));
                    listMap.put("kidName"					, getNodeValue(tmp, "kidName"));
                    listMap.put("kidBirthday"				, getNodeValue(tmp, "kidBirthday"));
                    listMap.put("imageUrl"					, getNodeValue(tmp, "imageUrl"));
                    listMap.put("msgDate"					, getNodeValue(tmp, "msgDate"));
                    listMap.put("msg"						, getNodeValue(tmp, "msg"));
                    listDatas.add(listMap);
                }
            } else if ("KidFriendSearchListServlet".equals(servletName)) {
                // This list has no kidId or friendId.
                nodelist = parsedDoc.getElementsByTagName("kid");
                Element tmp = null;
                int nodelength = nodelist.getLength();
                LinkedHashMap<String, String> listMap = null;

                for (int i = 0; i < nodelength; i++) {
                    tmp = (Element) nodelist.item(i);
                    listMap = new LinkedHashMap<String, String>();
                    listMap.put("rowNumber"					, getNodeValue(tmp, "rowNumber"));
                    listMap.put("kidLoginId"				, getNodeValue(tmp, "kidLoginId"));
                    listMap.put("kidName"					, getNodeValue(tmp, "kidName"));
                    listMap.put("gender"					, getNodeValue(tmp, "gender"));
                    listMap.put("kidBirthday"				, getNodeValue(tmp, "kidBirthday"));
                    listMap.put("statusMsg"				, getNodeValue(tmp, "statusMsg"));
                    listMap.put("imageUrl"					, getNodeValue(tmp, "imageUrl"));
                    listDatas.add(listMap);
                }
            } else if ("FriendReceiveRequestSearchListServlet".equals(servletName)) {
                // Received and sent friend requests share one tag and one field set keyed by
                // friendId.
                nodelist = parsedDoc.getElementsByTagName("friend");
                Element tmp = null;
                int nodelength = nodelist.getLength();
                LinkedHashMap<String, String> listMap = null;

                for (int i = 0; i < nodelength; i++) {
                    tmp = (Element) nodelist.item(i);
                    listMap = new LinkedHashMap<String, String>();
                    listMap.put("rowNumber"					, getNodeValue(tmp, "rowNumber"));
                    listMap.put("friendId"					, getNodeValue(tmp, "friendId"));
                    listMap.put("kidLoginId"				, getNodeValue(tmp, "kidLoginId"));
                    listMap.put("kidName"					, getNodeValue(tmp, "kidName"));
                    listMap.put("kidBirthday"				, getNodeValue(tmp, "kidBirthday"));
                    listMap.put("statusMsg"				, getNodeValue(tmp, "statusMsg"));
                    listMap.put("imageUrl"					, getNodeValue(tmp, "imageUrl"));
                    listDatas.add(listMap);
                }
            } else if ("FriendSendRequestSearchListServlet".equals(servletName)) {
                nodelist = parsedDoc.getElementsByTagName("friend");
                Element tmp = null;
                int nodelength = nodelist.getLength();
                LinkedHashMap<String, String> listMap = null;

                for (int i = 0; i < nodelength; i++) {
                    tmp = (Element) nodelist.item(i);
                    listMap = new LinkedHashMap<String, String>();
                    listMap.put("rowNumber"					, getNodeValue(tmp, "rowNumber"));
                    listMap.put("friendId"					, getNodeValue(tmp, "friendId"));
                    listMap.put("kidLoginId"				, getNodeValue(tmp, "kidLoginId"));
                    listMap.put("kidName"					, getNodeValue(tmp, "kidName"));
                    listMap.put("kidBirthday"				, getNodeValue(tmp, "kidBirthday"));
                    listMap.put("statusMsg"				, getNodeValue(tmp, "statusMsg"));
                    listMap.put("imageUrl"					, getNodeValue(tmp, "imageUrl"));
                    listDatas.add(listMap);
                }
            } else if ("AdSearchListServlet".equals(servletName)) {
                // Ad entries keep only id, imageUrl and linkUrl, with no rowNumber.
                nodelist = parsedDoc.getElementsByTagName("ad");
                Element tmp = null;
                int nodelength = nodelist.getLength();
                LinkedHashMap<String, String> listMap = null;

                for (int i = 0; i < nodelength; i++) {
                    tmp = (Element) nodelist.item(i);
                    listMap = new LinkedHashMap<String, String>();
                    listMap.put("id"						, getNodeValue(tmp, "id"));
                    listMap.put("imageUrl"					, getNodeValue(tmp, "imageUrl"));
                    listMap.put("linkUrl"					, getNodeValue(tmp, "linkUrl"));
                    listDatas.add(listMap);
                }
            } else if ("NoticeSearchListServlet".equals(servletName)) {
                nodelist = parsedDoc.getElementsByTagName("notice");
                Element tmp = null;
                Element tmpImage = null;

                NodeList nodeListImage = null;
                int nodelength = nodelist.getLength();
                LinkedHashMap<String, String> listMap = null;
                // Reused for each notice and overwritten before use, so no count carries over
                // between notices.
                int fileCnt = 0;
                for (int i = 0; i < nodelength; i++) {
                    tmp = (Element) nodelist.item(i);
                    listMap = new LinkedHashMap<String, String>();
                    listMap.put("rowNumber"					, getNodeValue(tmp, "rowNumber"));
                    listMap.put("noticeId"					, getNodeValue(tmp, "noticeId"));
                    listMap.put("title"						, getNodeValue(tmp, "title"));
                    listMap.put("content"					, getNodeValue(tmp, "content"));
                    listMap.put("linkUrl1"					, getNodeValue(tmp, "linkUrl1"));
                    listMap.put("linkUrl2"					, getNodeValue(tmp, "linkUrl2"));
                    listMap.put("writeName"					, getNodeValue(tmp, "writeName"));
                    listMap.put("writeDate"					, getNodeValue(tmp, "writeDate"));
                    // Scoped to this notice, so files belonging to other notices are not counted;
                    // noticeFile is still found at any depth inside it.
                    nodeListImage = tmp.getElementsByTagName("noticeFile");
                    fileCnt = nodeListImage.getLength();

                    // fileCount tells the reader how many numbered imageUrl keys follow: with two
                    // noticeFile children the map gets fileCount "2", imageUrl0 and imageUrl1, and
                    // with none only fileCount "0".
                    listMap.put("fileCount"					, String.valueOf(fileCnt));
                    for(int j = 0; j < fileCnt; j++)
                    {
                        tmpImage = (Element)nodeListImage.item(j);
                        // The key suffix is the file's position, so numbering restarts at 0 for
                        // each notice; the lookup takes the first imageUrl inside that file
                        // element.
                        listMap.put("imageUrl" + j			, getNodeValue(tmpImage, "imageUrl"));
                    }

                    listDatas.add(listMap);
                }
            } else if ("NoticeSearchServlet".equals(servletName)) {
                // Single notice; plain tags such as title are taken from their first occurrence
                // anywhere in the document.
                infoDatas.put("noticeId"					, getNodeValue(parsedDoc, "noticeId"));
                infoDatas.put("title"						, getNodeValue(parsedDoc, "title"));
                infoDatas.put("content"					, getNodeValue(parsedDoc, "content"));
                infoDatas.put("linkUrl1"					, getNodeValue(parsedDoc, "linkUrl1"));
                infoDatas.put("linkUrl2"					, getNodeValue(parsedDoc, "linkUrl2"));
                infoDatas.put("writeName"					, getNodeValue(parsedDoc, "writeName"));
                infoDatas.put("writeDate"					, getNodeValue(parsedDoc, "writeDate"));

                // Unlike the list branch, no fileCount is stored, so readers find the images by
                // probing imageUrl0, imageUrl1 and so on until a key is absent.
                nodelist = parsedDoc.getElementsByTagName("noticeFile");

                Element tmp = null;
                int nodelength = nodelist.getLength();

                for (int i = 0; i < nodelength; i++) {
                    tmp = (Element) nodelist.item(i);
                    infoDatas.put("imageUrl" + i			, getNodeValue(tmp, "imageUrl"));
                }
            } else if ("UserGuideSearchListServlet".equals(servletName)) {
                // Mirrors the notice list using userGuide and userGuideFile tags, with userGuideId
                // in place of noticeId.
                nodelist = parsedDoc.getElementsByTagName("userGuide");
                Element tmp = null;
                Element tmpImage = null;
                NodeList nodeListImage = null;
                int nodelength = nodelist.getLength();
                LinkedHashMap<String, String> listMap = null;
                int fileCnt = 0;

                for (int i = 0; i < nodelength; i++) {
                    tmp = (Element) nodelist.item(i);
                    listMap = new LinkedHashMap<String, String>();
                    listMap.put("rowNumber"					, getNodeValue(tmp, "rowNumber"));
                    listMap.put("userGuideId"				, getNodeValue(tmp, "userGuideId"));
                    listMap.put("title"						, getNodeValue(tmp, "title"));
                    listMap.put("content"					, getNodeValue(tmp, "content"));
                    listMap.put("linkUrl1"					, getNodeValue(tmp, "linkUrl1"));
                    listMap.put("linkUrl2"					, getNodeValue(tmp, "linkUrl2"));
                    listMap.put("writeName"					, getNodeValue(tmp, "writeName"));
                    listMap.put("writeDate"					, getNodeValue(tmp, "writeDate"));
                    nodeListImage = tmp.getElementsByTagName("userGuideFile");
                    fileCnt = nodeListImage.getLength();

                    // Same numbering as notices: three userGuideFile children give fileCount "3"
                    // and keys imageUrl0 to imageUrl2.
                    listMap.put("fileCount"					, String.valueOf(fileCnt));
                    for(int j = 0; j < fileCnt; j++)
                    {
                        tmpImage = (Element)nodeListImage.item(j);
                        listMap.put("imageUrl" + j			, getNodeValue(tmpImage, "imageUrl"));
                    }

                    listDatas.add(listMap);
                }
            } else if ("UserGuideSearchServlet".equals(servletName)) {
                // Mirrors NoticeSearchServlet for one user guide, again with numbered imageUrl
                // keys and no fileCount.
                infoDatas.put("userGuideId"				, getNodeValue(parsedDoc, "userGuideId"));
                infoDatas.put("title"						, getNodeValue(parsedDoc, "title"));
                infoDatas.put("content"					, getNodeValue(parsedDoc, "content"));
                infoDatas.put("linkUrl1"					, getNodeValue(parsedDoc, "linkUrl1"));
                infoDatas.put("linkUrl2"					, getNodeValue(parsedDoc, "linkUrl2"));
                infoDatas.put("writeName"					, getNodeValue(parsedDoc, "writeName"));
                infoDatas.put("writeDate"					, getNodeValue(parsedDoc, "writeDate"));

                nodelist = parsedDoc.getElementsByTagName("userGuideFile");
                Element tmp = null;
                int nodelength = nodelist.getLength();
                for (int i = 0; i < nodelength; i++) {
                    tmp = (Element) nodelist.item(i);
                    infoDatas.put("imageUrl" + i			, getNodeValue(tmp, "imageUrl"));
                }
            }
        }

        // Reached for every "0" code, whether or not the servlet name matched a branch.
        return true;

    }

    /**
     * Returns the live list, not a copy; changes a caller makes stay visible until the next
     * startXmlParser call swaps in a new list.
     */
    public ArrayList<LinkedHashMap<String, String>> getListDatas() {
        return listDatas;
    }

    /**
     * Returns the live map, not a copy; it is empty after a failed parse or a list-only branch.
     */
    public LinkedHashMap<String, String> getInfoDatas() {
        return infoDatas;
    }

    /**
     * Null before any parse; afterwards the raw, untrimmed msgCode text, or "" when the tag was
     * absent.
     */
    public String getMsgCode() {
        return msgCode;
    }

    /**
     * Either the default text set in the constructor or the latest usable msgDesc a failed
     * response supplied.
     */
    public String getMsgDesc() {
        return msgDesc;
    }

    /**
     * Element-scoped lookup for repeated entries: finds the first descendant with the tag under
     * p_element and returns its first child's value trimmed, so "<name> Kid </name>" gives "Kid",
     * or "" when the tag is missing.
     */
    private String getNodeValue(Element p_element, String p_strNodeName) {
        String t_strResult = "";

        NodeList t_nodeList = null;
        Element t_element = null;

        t_element = (Element) p_element.getElementsByTagName(p_strNodeName).item(0);
        if (t_element != null) {
            t_nodeList = t_element.getChildNodes();
            // An empty element such as <name/> has no children, so the result stays "".
            if(t_nodeList.item(0) != null)
            {
                // Only the first child node is read, so text the parser splits into several child
                // nodes returns just its first piece.
                t_strResult = t_nodeList.item(0).getNodeValue().trim();
            }
        }

        return t_strResult;
    }

    /**
     * Document-wide lookup: returns the first child's value of the first matching tag anywhere in
     * the document, without trimming, or "" when the tag is absent or empty.
     */
    private String getNodeValue(Document p_document, String p_strNodeName) {
        String t_strResult = "";

        NodeList t_nodeList = null;
        Element t_element = null;
        Node t_node = null;

        t_element = (Element) p_document.getElementsByTagName(p_strNodeName).item(0);
        if (t_element != null) {
            t_nodeList = t_element.getChildNodes();
            if(t_nodeList != null)
            {
                t_node = t_nodeList.item(0);
                if(t_node != null)
                {
                    // No trim is applied here, so surrounding whitespace reaches infoDatas and
                    // msgCode as sent; if the first child is an element rather than text, DOM's
                    // getNodeValue gives null, which is returned as is.
                    t_strResult = t_node.getNodeValue();
                }
            }
        }

        return t_strResult;
    }
}
