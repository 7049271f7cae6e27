package com.callerix.cloudclassroom_gxy.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_gxy.bean.Chat;
import com.callerix.cloudclassroom_gxy.bean.Class_Course;
import com.callerix.cloudclassroom_gxy.bean.Course;
import com.callerix.cloudclassroom_gxy.bean.Course1;
import com.callerix.cloudclassroom_gxy.bean.CourseMenu;
import com.callerix.cloudclassroom_gxy.bean.CourseMenuChild;
import com.callerix.cloudclassroom_gxy.bean.CourseNav;
import com.callerix.cloudclassroom_gxy.bean.CourseNavchild;
import com.callerix.cloudclassroom_gxy.bean.GroupList;
import com.callerix.cloudclassroom_gxy.bean.GroupUser;
import com.callerix.cloudclassroom_gxy.bean.MiniRead;
import com.callerix.cloudclassroom_gxy.bean.Notice;
import com.callerix.cloudclassroom_gxy.bean.Photo;
import com.callerix.cloudclassroom_gxy.bean.PhotoZanCount;
import com.callerix.cloudclassroom_gxy.bean.Resource;
import com.callerix.cloudclassroom_gxy.bean.ResourceBean;
import com.callerix.cloudclassroom_gxy.bean.Scorm;
import com.callerix.cloudclassroom_gxy.bean.TCourse;
import com.callerix.cloudclassroom_gxy.bean.Title_Href;
import com.callerix.cloudclassroom_gxy.bean.User_Class;
import com.callerix.cloudclassroom_gxy.bean.User_Course;
import com.callerix.cloudclassroom_gxy.db.MyDbHelper;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Turns downloaded JSON files and course XML manifests into beans, and many methods also write
 * them to the local database. Methods that take a MyDbHelper reassign the shared dbUtil field from
 * it, so later calls that use dbUtil directly go to the database of the last helper passed in.
 */
public class Parse<E> {
	private Context context;
	private JSONArray jsonArray;
	private DbUtils dbUtil;
	private MyDbHelper dbHelper;
	private static final String ENTITY_AHEAD = "(?!(?:amp|lt|gt|quot|apos|#[0-9]+|#x[0-9a-fA-F]+);)";
	/**
	 * dbUtil stays null if MyDbHelper.getInstance returns null. getManifestList and the manifest
	 * parsers use the field without refreshing it, so they rely on it being set here or by an
	 * earlier call.
	 */
	public Parse(Context context) {
		this.context = context;
		dbHelper = MyDbHelper.getInstance(context);
		if (dbHelper != null) {
			dbUtil = dbHelper.getDbUtils();
		}
	}

	/**
	 * isUserClass picks the "user_class" array, otherwise "class". Returns an empty list when
	 * status is not 1 or the JSON cannot be parsed.
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<User_Class> getStudyClass(String filePath, boolean isUserClass) {
		ArrayList<User_Class> list = new ArrayList<User_Class>();
		
		try {
			String jsonStr = FileUtil.ReadTxtFile(filePath);
			JSONObject obj = new JSONObject(jsonStr);
			// optInt yields 0 for a missing status, which counts as failure.
			if (obj.optInt("status") == 1) {
				if(isUserClass)
					jsonArray = obj.getJSONArray("user_class");
				else
					jsonArray = obj.getJSONArray("class");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = (JSONObject) jsonArray.getJSONObject(i);
					User_Class user_class = new User_Class();
					user_class.setId(object.optInt("id"));
					user_class.setUuid(object.optString("uuid"));
					user_class.setClass_name(object.optString("class_name"));
					user_class.setTraining_type(object.optString("training_type"));
					user_class.setStart(object.optString("start"));
					user_class.setEnd(object.optString("end"));
					user_class.setIntroduction(object.optString("introduction"));
					user_class.setClass_exam(object.optInt("class_exam"));
					user_class.setSign_open(object.optInt("sign_open"));
					user_class.setSign_limit(object.optInt("sign_limit"));
					user_class.setSingn_verify(object.optInt("sign_verify"));
					list.add(user_class);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;

	}

	/**
	 * 解析通知公告消息列表
	 * 
	 * @param filePath
	 *            从某路径下读取JSON信息
	 */
	@SuppressWarnings("unchecked")
	public List<Notice> parseNotice(String filePath, MyDbHelper dbHelper) {
		// Returns null when status is not 1, otherwise the parsed list, even if the database write
		// fails. The dbHelper parameter hides the field of the same name; saving goes through the
		// dbUtil field.
		List<Notice> list = new ArrayList<Notice>();
		String jsonStr = FileUtil.ReadTxtFile(filePath);
		try {
			JSONObject obj = new JSONObject(jsonStr);
			if (obj.optInt("status") != 1) {
				return null;
			}
			JSONArray jsonArray = obj.getJSONArray("notice");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = (JSONObject) jsonArray.getJSONObject(i);
				Notice notice = new Notice();
				notice.setId(object.optInt("id"));
				notice.setUuid(object.optString("uuid"));
				notice.setContent(object.optString("content"));
				notice.setCreate_time(object.optString("create_time"));

				// The stored is_read flag is copied before the table is cleared below, so read
				// state survives a refresh.
				if (dbHelper.isNoticeWith(notice.getId())) {
					Notice n = (Notice) dbUtil
							.findAll(Selector.from(Notice.class).where("id",
									"=", notice.getId())).get(0);
					int is_read = n.getIs_read();
					notice.setIs_read(is_read);
					
				}

				list.add(notice);
			}
			// The whole notice table is replaced by the fetched list.
			dbUtil.configAllowTransaction(true);
			dbUtil.execNonQuery("DELETE FROM notice");
			dbUtil.saveOrUpdateAll(list);
			dbUtil.configAllowTransaction(false);
		}catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * Returns the "uuid" strings, or an empty list when status is not 1 or parsing fails.
	 */
	@SuppressWarnings("unchecked")
	public List<String> getNoticeRegister(String filePath) {
		dbUtil = dbHelper.getDbUtils();
		String jsonStr = FileUtil.ReadTxtFile(filePath);
		List<String> list = new ArrayList<String>();
		try {
			JSONObject obj = new JSONObject(jsonStr);
			if (obj.optInt("status") == 1) {
				JSONArray jsonArray = obj.getJSONArray("uuid");
				for (int i = 0; i < jsonArray.length(); i++) {
					list.add(jsonArray.optString(i));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;

	}

	/**
	 * 解析聊天列表
	 */
	@SuppressWarnings("unchecked")
	public void ParserChats(String json, final MyDbHelper helper, String relation) {
		dbUtil = helper.getDbUtils();
		String result = FileUtil.ReadTxtFile(json);
		List<Chat> list = new ArrayList<Chat>();
		try {
			JSONObject obj = new JSONObject(result);
			if (obj.optInt("status") == 1) {
				JSONArray jsonArray = obj.getJSONArray("chat");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					Chat chat = new Chat();
					chat.setId(object.optInt("id"));
					chat.setUser_id(object.optInt("user_id"));
					chat.setRealname(object.optString("realname"));
					chat.setContent(object.optString("content"));
					chat.setCreate_time(object.optString("create_time"));
					chat.setAvatar(object.optString("avatar"));
					chat.setRelation_id(relation);
					list.add(chat);

				}

				dbUtil.configAllowTransaction(true);
				dbUtil.saveAll(list);
				dbUtil.configAllowTransaction(false);

				JSONArray jsonArray1 = obj.getJSONArray("delete_chat");
				int[] uuids = new int[jsonArray1.length()];

				for (int i = 0; i < jsonArray1.length(); i++) {
					uuids[i] = jsonArray1.optInt(i);
					helper.deleteChat(uuids[i]);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (DbException e) {

			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	public List<Chat> getListChats(String json, final MyDbHelper helper, String relation) {
		dbUtil = helper.getDbUtils();
		String jsonStr = FileUtil.ReadTxtFile(json);
		List<Chat> list = new ArrayList<Chat>();
		try {
			JSONObject obj = new JSONObject(jsonStr);
			if (obj.optInt("status") != 1) {
				return null;
			}
			JSONArray jsonArray = obj.getJSONArray("chat");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = (JSONObject) jsonArray.getJSONObject(i);
				Chat chat = new Chat();
				chat.setId(object.optInt("id"));
				chat.setUser_id(object.optInt("user_id"));
				chat.setRealname(object.optString("realname"));
				chat.setContent(object.optString("content"));
				chat.setCreate_time(object.optString("create_time"));
				chat.setAvatar(object.optString("avatar"));
				chat.setRelation_id(relation);
				list.add(chat);

				dbUtil.configAllowTransaction(true);
				dbUtil.delete(Chat.class,
						WhereBuilder.b("id", "=", chat.getId()).and(
								"relation_id", "=", chat.getRelation_id()));
				dbUtil.configAllowTransaction(false);
			}

			dbUtil.configAllowTransaction(true);
			dbUtil.saveAll(list);
			dbUtil.configAllowTransaction(false);

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (DbException e) {

			e.printStackTrace();
		}
		return list;
	}
	
		
	/**
	 * Deletes each id listed in "delete_chat" and returns them, or null when status is not 1 or
	 * parsing fails.
	 */
	public int[] getdelChats(String filePath,final MyDbHelper helper) {
		dbUtil = helper.getDbUtils();
		String jsonStr = FileUtil.ReadTxtFile(filePath);		
		try {
			JSONObject obj = new JSONObject(jsonStr);
			if (obj.optInt("status") == 1) {
				JSONArray jsonArray1 = obj.getJSONArray("delete_chat");
				int[] uuids = new int[jsonArray1.length()];

				for (int i = 0; i < jsonArray1.length(); i++) {
					uuids[i] = jsonArray1.optInt(i);
					helper.deleteChat(uuids[i]);
				}
				return uuids;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	// 相册点赞数目更新
		@SuppressWarnings("unchecked")
		public void getPhotosZanCount(String json,final MyDbHelper helper) {
			dbUtil = helper.getDbUtils();
			String jsonStr = FileUtil.ReadTxtFile(json);
			List<PhotoZanCount> list = new ArrayList<PhotoZanCount>();
			try {
				JSONObject obj = new JSONObject(jsonStr);
				if (obj.optInt("status") == 1) {
					JSONArray jsonArray = obj.getJSONArray("photo");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = (JSONObject) jsonArray.getJSONObject(i);
						PhotoZanCount photo = new PhotoZanCount();
						photo.setId(object.optInt("id"));  //id应该是相册的id
						photo.setZan_count(object.optInt("zan_count"));
						list.add(photo);
					}
					
					dbUtil.configAllowTransaction(true);
					dbUtil.getDatabase().beginTransaction(); // 手动设置开始事务
					//批量更新
					try{
						for (int i = 0; i < list.size(); i++) { //这里应该循环相册的list
							int id = list.get(i).getId();
							
							String updateStr = "update photo set zan_count = '"
									+ list.get(i).getZan_count() + "' where id = '"
									+ id + "'";
							dbUtil.getDatabase().execSQL(updateStr);
						}
						// The transaction commits only if every update ran. An exception skips
						// this call, so endTransaction rolls all updates back.
						dbUtil.getDatabase().setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
					}catch(Exception e){
						
					}finally{
						dbUtil.getDatabase().endTransaction(); // 处理完成
						
					}
					dbUtil.configAllowTransaction(false);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	
	
	

	@SuppressWarnings("unchecked")
	public List<Photo> getListPhotos(String json, MyDbHelper helper, String relation) {
		dbUtil = helper.getDbUtils();
		String jsonStr = FileUtil.ReadTxtFile(json);
		List<Photo> list = new ArrayList<Photo>();
		try {
			JSONObject obj = new JSONObject(jsonStr);
			if (obj.optInt("status") == 1) {
				JSONArray jsonArray = obj.getJSONArray("photo");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = (JSONObject) jsonArray.getJSONObject(i);
					Photo photo = new Photo();
					photo.setId(object.optInt("id"));
					photo.setTitle(object.optString("title"));
					photo.setRealname(object.optString("realname"));
					photo.setZan_count(object.optInt("zan_count"));
					photo.setCreate_time(object.optString("create_time"));
					photo.setZan(object.optInt("zan"));
					photo.setUrl(object.optString("url"));
					photo.setUser_id(object.optInt("user_id"));
					photo.setRelation_id(relation);
					list.add(photo);

				}

				dbUtil.configAllowTransaction(true);
				dbUtil.saveAll(list);
				dbUtil.configAllowTransaction(false);
				return list;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
		
	/**
	 * Deletes each id in "delete_photo" and returns them, or null on a non-1 status or any error.
	 */
	public int[] getDelPhotos(String filePath,MyDbHelper helper) {
		dbUtil = helper.getDbUtils();
		String jsonStr = FileUtil.ReadTxtFile(filePath);		
		try {
			JSONObject obj = new JSONObject(jsonStr);
			if (obj.optInt("status") == 1) {
				JSONArray jsonArray1 = obj.getJSONArray("delete_photo");
				int[] uuids = new int[jsonArray1.length()];

				for (int i = 0; i < jsonArray1.length(); i++) {
					uuids[i] = jsonArray1.optInt(i);
					helper.deletePhoto(uuids[i]);
				}
				return uuids;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Replaces all Resource rows with the Gson-parsed list. An empty file or one that is not JSON
	 * leaves the table untouched.
	 */
	public void getResource(String filePath) {
		dbUtil = dbHelper.getDbUtils();
		String jsonStr = FileUtil.ReadTxtFile(filePath);
		try {
			if (!TextUtils.isEmpty(jsonStr) && FileUtil.isJson(jsonStr)) {
				Gson gson = new Gson();
				ResourceBean reference = gson.fromJson(jsonStr,
						ResourceBean.class);
				dbUtil.configAllowTransaction(true);
				dbUtil.deleteAll(Resource.class);
				dbUtil.saveAll(reference.getReference());
				dbUtil.configAllowTransaction(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * getInt and getString throw on a missing field, which ends the loop and returns the groups
	 * parsed so far.
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<GroupList> getGroup(String filePath) {
		ArrayList<GroupList> list = new ArrayList<GroupList>();
		try {
			String jsonStr = FileUtil.ReadTxtFile(filePath);
			JSONObject obj = new JSONObject(jsonStr);
			if (obj.optInt("status") == 1) {
				JSONArray jsonArray = obj.getJSONArray("group");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = (JSONObject) jsonArray.get(i);
					GroupList grouplist = new GroupList();
					grouplist.setId(object.getInt("id"));
					grouplist.setUuid(object.getString("uuid"));
					grouplist.setStatus(object.getInt("status"));
					grouplist.setGroup_name(object.getString("group_name"));
					grouplist.setIntroduction(object.getString("introduction"));
					grouplist.setUser_count(object.getInt("user_count"));
					list.add(grouplist);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * getInt throws when status is missing, giving an empty list.
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<GroupUser> getGroupUser(String filePath) {
		ArrayList<GroupUser> list = new ArrayList<GroupUser>();

		String jsonStr = FileUtil.ReadTxtFile(filePath);
		try {
			JSONObject obj = new JSONObject(jsonStr);
			if (obj.getInt("status") == 1) {
				JSONArray jsonArray = obj.getJSONArray("users");
				for (int i = 0; i < jsonArray.length(); i++) {
					GroupUser gu = new GroupUser();
					JSONObject object = (JSONObject) jsonArray.get(i);
					gu.setUser_id(object.optInt("user_id"));
					gu.setRealname(object.optString("realname"));
					gu.setIntroduction(object.optString("introduction"));
					gu.setAvatar(object.optString("avatar"));
					gu.setSex(object.optString("sex"));
					gu.setFolk(object.optString("folk"));
					gu.setEmail(object.optString("email"));
					gu.setMobile(object.optString("mobile"));
					list.add(gu);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * Each day's course_date and sort are copied onto every detail under it. Returns null when
	 * status is not 1, and a partial list if a later entry fails to parse.
	 */
	public List<TCourse> getMapCourse(String json) {
		String jsonStr = FileUtil.ReadTxtFile(json);

		List<TCourse> tickets = new ArrayList<TCourse>();
		try {
			JSONObject obj = new JSONObject(jsonStr);
			if (obj.optInt("status") != 1) {
				return null;
			}
			JSONArray jsonArray = obj.getJSONArray("course"); // 数组
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				String course_date = jsonObject.optString("course_date");
				int sort = jsonObject.optInt("sort");
				TCourse c = new TCourse();
				c.setCourse_date(course_date);
				c.setSort(sort);

				JSONArray details = jsonObject.getJSONArray("detail"); // 数组
				ArrayList<Course1> CoursesList = new ArrayList<Course1>();
				for (int j = 0; j < details.length(); j++) {
					JSONObject details_object = details.optJSONObject(j);

					Course1 course1 = new Course1();
					course1.setCourse_date(course_date);
					course1.setSort(sort);
					course1.setStartTime(details_object
							.optString("course_start"));
					course1.setEndTime(details_object
							.optString("course_end"));
					course1.setCourse_name(details_object
							.optString("course_name"));
					course1.setLecturer(details_object
							.optString("lecturer"));
					course1.setIntroduction(details_object
							.optString("introduction"));
					course1.setLocation(details_object
							.optString("location"));
					CoursesList.add(course1);
				}
				c.setmCoursesList(CoursesList);
				tickets.add(c);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return tickets;
	}

	/**
	 * 从XML中解析出课程的Menu
	 */
	public List<CourseMenu> parserOutline(String path) {
		// Only sections whose parent is "menu" are used. The first attribute is read as title and
		// the second as pos, so each needs two attributes.
		NodeList nodeList = parser(path, "section");
		List<CourseMenu> courseMenuchild = new ArrayList<CourseMenu>();
		if (nodeList == null) {
			return courseMenuchild;
		}
		for (int i = 0; i < nodeList.getLength(); i++) {

			Node node = nodeList.item(i);

			if (node.getParentNode().getNodeName().equals("menu")) {

				String title = node.getAttributes().item(0).getTextContent();
				String pos = node.getAttributes().item(1).getTextContent();
				CourseMenu temp = new CourseMenu();
				temp.setTitle(title);
				temp.setPos(pos);
				List<CourseMenuChild> childList = null;
				// childList stays null when a section has no child nodes. Text nodes have no
				// attributes and are skipped, so whitespace alone yields an empty list.
				if (node.hasChildNodes()) {
					NodeList nd = node.getChildNodes();
					if (nd != null && nd.getLength() > 0) {
						childList = new ArrayList<CourseMenuChild>();
						for (int j = 0; j < nd.getLength(); j++) {
							Node cNode = nd.item(j);
							if (cNode.hasAttributes()) {
								String mTitle = cNode.getAttributes().item(0)
										.getTextContent();
								String mPos = cNode.getAttributes().item(1)
										.getTextContent();
								CourseMenuChild t = new CourseMenuChild();
								t.setTitle(mTitle);
								t.setPos(mPos);
								childList.add(t);
							}
						}
					}

				}
				temp.setMenu(childList);

				courseMenuchild.add(temp);
			}

		}

		return courseMenuchild;
	}

	/**
	 * Collects the first attribute of each "page" directly under "document".
	 */
	public List<String> parserTime(String path) {

		NodeList nodeList = parser(path, "page");

		List<String> timelist = new ArrayList<String>();
		if (nodeList == null) {
			return timelist;
		}

		for (int i = 0; i < nodeList.getLength(); i++) {

			Node node = nodeList.item(i);

			if (node.getParentNode().getNodeName().equals("document")) {

				String src = node.getAttributes().item(0).getTextContent();// 第一个属性是播放所需要的src
				String dur = node.getAttributes().item(1).getTextContent();// 第二个属性是时间秒
				timelist.add(src);
			}

		}

		return timelist;

	}

	/**
	 * Only "nav" elements directly under "course" are used. The first attribute is the name. src
	 * and action are optional and default to "" when fewer attributes exist.
	 */
	public List<CourseNav> parsertitle(String path) {
		NodeList nodeList = parser(path, "nav");
		List<CourseNav> courseNavs = new ArrayList<CourseNav>();
		if (nodeList == null) {
			return courseNavs;
		}
		for (int i = 0; i < nodeList.getLength(); i++) {

			Node node = nodeList.item(i);

			if (node.getParentNode().getNodeName().equals("course")) {
				NamedNodeMap map = node.getAttributes();
				String name = node.getAttributes().item(0).getTextContent();
				String src = "";
				String action = "";
				if (map.getLength() >= 2) {
					src = node.getAttributes().item(1).getTextContent();

				}
				if (map.getLength() >= 3) {
					action = node.getAttributes().item(2).getTextContent();
				}
				CourseNav c = new CourseNav();
				c.setName(name);
				c.setSrc(src);
				c.setAction(action);
				List<CourseNavchild> list = null;
				// A nav with any child node gets a list, empty if no child has attributes.
				// Children with attributes need at least two.
				if (node.hasChildNodes()) {
					list = new ArrayList<>();
					NodeList nd = node.getChildNodes();// 得到保存属性的节点
					if (nd != null && nd.getLength() > 0) {
						for (int j = 0; j < nd.getLength(); j++) {
							Node cNode = nd.item(j);
							if (cNode.hasAttributes()) {
								CourseNavchild temp = new CourseNavchild();
								String studyTitle = cNode.getAttributes()
										.item(0).getTextContent();
								String studyUrl = cNode.getAttributes().item(1)
										.getTextContent();
								temp.setTitle(studyTitle);
								temp.setSrc(studyUrl);
								list.add(temp);
							}
						}
					}

				}
				c.setList(list);

				courseNavs.add(c);
			}

		}

		return courseNavs;
	}

	/**
	 * Evaluates "//" plus the tag name, which selects matching elements at any depth. Returns null
	 * if the file cannot be opened or evaluated, and callers then return an empty list.
	 */
	private NodeList parser(String path, String lable) {
		XPathFactory factory = XPathFactory.newInstance();

		XPath xPath = factory.newXPath();
		NodeList nodeList = null;
		FileInputStream inputStream = null;

		try {
			inputStream = new FileInputStream(path);
			InputSource inputSource = new InputSource(
					inputStream);
			nodeList = (NodeList) xPath.evaluate("//" + lable, inputSource,
					XPathConstants.NODESET);
		} catch (Exception e) {

			e.printStackTrace();

		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return nodeList;
	}

	/**
	 * miniread 0 stores Scorm rows, 1 stores MiniRead rows, and any other value does nothing. The
	 * parse runs before the delete because the parsers copy learning progress from the rows about
	 * to be removed.
	 */
	public void getManifestList(final Course course, String path,
			final int miniread) {
		if (miniread == 0) {
			List<Scorm> parseScormData = getParseScormData(course, path);
			if (parseScormData == null) {
				return;
			}
			try {

				dbUtil.delete(Scorm.class, WhereBuilder
						.b("course_id", "=", course.getId()));
				dbUtil.saveAll(parseScormData);
				// For courseware type 7 the same objects get "_mp3" appended to course_sco_id and
				// group_id and are saved a second time. For example "12_res1" becomes
				// "12_res1_mp3".
				if (course.getCourseware_type() == 7) {
					List<Scorm> list = new ArrayList<Scorm>();
					for (Scorm scorm : parseScormData) {
						scorm.setCourse_sco_id(scorm.getCourse_sco_id() + "_mp3");
						scorm.setGroup_id(scorm.getGroup_id() + "_mp3");
						list.add(scorm);
					}
					dbUtil.saveAll(list);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (miniread == 1) {
			List<MiniRead> list = getParseMnReadData(course, path);
			if (list == null) {
				return;
			}
			try {

				dbUtil.delete(MiniRead.class, WhereBuilder
						.b("course_id", "=", course.getId()));
				dbUtil.saveAll(list);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Items directly under "organization" become group rows (type 1). Their element children
	 * become child rows (type 2) whose group_id is the group's sco_id. Ids are built as course_id
	 * + "_" + identifierref, falling back to identifier when identifierref is absent or empty:
	 * course 12 with "res1" gives "12_res1".
	 */
	public List<Scorm> getParseScormData(Course course, String path) {
		NodeList scorms = xParser(path, "item");
		List<Scorm> scormList = new ArrayList<Scorm>();
		if (scorms == null) {
			return null;
		}
		int course_id = course.getId();
		for (int i = 0; i < scorms.getLength(); i++) {
			Scorm groupScorm = new Scorm();
			groupScorm.setCourse_id(course_id);

			Element item = (Element) scorms.item(i);

			if (item.getParentNode().getNodeName().equals("organization")) {
				String identifier = item.getAttribute("identifier");

				String identifierref = "";
				if (item.getAttributes().getLength() >= 2) {
					identifierref = item.getAttribute("identifierref");
				}
				if (TextUtils.isEmpty(identifierref)) {
					identifierref = identifier;
				}
				groupScorm.setSco_id(course_id + "_" + identifierref);
				groupScorm.setSco_name(((Element) item.getElementsByTagName(
						"title").item(0)).getFirstChild().getNodeValue());
				// Each xmlHref call re-reads and rewrites the manifest file through xParser.
				List<Title_Href> hrefList = xmlHref(path);
				for (int j = 0; j < hrefList.size(); j++) {

					if (hrefList.get(j).getIdentifier().equals(identifierref)) {
						groupScorm.setSco_url(hrefList.get(j).getHref());
					}

				}

				groupScorm.setCourse_sco_id(course_id + "_" + identifierref);
				groupScorm.setType(1);
				// Learn times, location, last learn time and session time carry over from an
				// existing row with the same course and course_sco_id, so a re-parse keeps
				// progress.
				try {
					Scorm sc = dbUtil.findFirst(Scorm.class,
							WhereBuilder.b("course_id", "=", course_id).and(
									"course_sco_id", "=",
									groupScorm.getCourse_sco_id()));
					if (sc != null) {
						groupScorm.setLearn_times(sc.getLearn_times());
						groupScorm.setLesson_location(sc.getLesson_location());
						groupScorm.setLast_learn_time(sc.getLast_learn_time());
						groupScorm.setSession_time(sc.getSession_time());
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
				scormList.add(groupScorm);

				// ----------------------------------组下的---------------------------//

				NodeList nodeList = item.getChildNodes();

				for (int k = 0; k < nodeList.getLength(); k++) {

					Node node = nodeList.item(k);

					Scorm scorm = new Scorm();
					scorm.setCourse_id(course_id);

					if (node.getNodeType() == Node.ELEMENT_NODE) {
						Element ele = (Element) node;
						NodeList li = ele.getChildNodes();

						for (int j = 0; j < li.getLength(); j++) {
							Node n = li.item(j);

							if (n.getNodeType() == Node.ELEMENT_NODE) {
								Element e = (Element) n;

								Node p = ele.getParentNode();
								Node nn = e.getParentNode();

								if (nn.getNodeName().equals("item")) {
									if (p.getAttributes().item(0)
											.getTextContent()
											.equals(identifier)) {
										String identifierref2 = ele
												.getAttribute("identifierref");
										scorm.setSco_id(course_id + "_"
												+ identifierref2);

										if (e.getTagName().equals("title")) {
											scorm.setSco_name(n
													.getFirstChild()
													.getTextContent());
										}

										List<Title_Href> hrefList2 = xmlHref(path);
										for (int m = 0; m < hrefList2.size(); m++) {
											if (hrefList
													.get(m)
													.getIdentifier()
													.equals(identifierref2)) {
												scorm.setSco_url(hrefList2.get(
														m).getHref());
											}
										}
										scorm.setCourse_sco_id(course_id + "_"
												+ identifierref2);

										scorm.setType(2);

										scorm.setGroup_id(groupScorm.getSco_id());

										try {

											Scorm sc = dbUtil
													.findFirst(
															Scorm.class,
															WhereBuilder
																	.b("course_sco_id",
																			"=",
																			scorm.getCourse_sco_id()));
											if (sc != null) {
												scorm.setLearn_times(sc
														.getLearn_times());
												scorm.setLesson_location(sc
														.getLesson_location());
												scorm.setLast_learn_time(sc
														.getLast_learn_time());
												scorm.setSession_time(sc
														.getSession_time());
											}
										} catch (Exception e1) {

											e1.printStackTrace();
										}

									}

								}

								NodeList n2 = e.getChildNodes();

								for (int t = 0; t < n2.getLength(); t++) {
									Node n2n = n2.item(t);
									if (n2n.getNodeType() == Node.ELEMENT_NODE) {
										Element n2ele = (Element) n2n;

										// Duration text with newlines and spaces stripped is read
										// as h:m:s. Minutes are h*60 + m + s/60 in integer
										// arithmetic, so "01:30:45" gives 60 + 30 + 0 = 90. Other
										// text is skipped.
										String contents = n2ele
												.getTextContent()
												.replaceAll("\n", "")
												.replaceAll(" ", "");// 时长

										if (contents.matches("\\d+:\\d+:\\d+")) {

											String[] ms = contents.split(":");
											int min = Integer.parseInt(ms[0])
													* 60
													+ Integer.parseInt(ms[1])
													+ Integer.parseInt(ms[2])
													/ 60;
											// The duration goes to the group row when the
											// enclosing element is not an "item", otherwise to the
											// child row.
											if (!nn.getNodeName().equals(
													"item")) {
												groupScorm.setDuration(min);

											} else {
												scorm.setDuration(min);
											}
										}
									}

								}

							}
						}

					}
					// A child row is added only when a matching child item set its sco_id.
					if (scorm.getSco_id() != null) {
						scormList.add(scorm);
					}
				}
				// ----------------------------------组下的---------------------------//
			}
		}
		return scormList;
	}

	/**
	 * Same walk as getParseScormData, but the group's sco_id is built from identifier rather than
	 * identifierref. Existing MiniRead rows are matched by course_id and sco_id for the group, and
	 * by course_sco_id for children.
	 */
	public List<MiniRead> getParseMnReadData(Course course, String path) {
		NodeList scorms = xParser(path, "item");
		List<MiniRead> scormList = new ArrayList<MiniRead>();
		if (scorms == null) {
			return null;
		}
		int course_id = course.getId();
		for (int i = 0; i < scorms.getLength(); i++) {
			MiniRead groupScorm = new MiniRead();
			groupScorm.setCourse_id(course_id);
			Element item = (Element) scorms.item(i);
			if (item.getParentNode().getNodeName().equals("organization")) {
				String identifier = item.getAttribute("identifier");

				String identifierref = "";
				if (item.getAttributes().getLength() >= 2) {
					identifierref = item.getAttribute("identifierref");
				}
				if (TextUtils.isEmpty(identifierref)) {
					identifierref = identifier;
				}
				groupScorm.setSco_id(course_id + "_" + identifier);
				groupScorm.setSco_name(((Element) item.getElementsByTagName(
						"title").item(0)).getFirstChild().getNodeValue());
				List<Title_Href> hrefList = xmlHref(path);
				for (int j = 0; j < hrefList.size(); j++) {

					if (hrefList.get(j).getIdentifier().equals(identifierref)) {
						groupScorm.setSco_url(hrefList.get(j).getHref());
					}

				}

				groupScorm.setCourse_sco_id(course_id + "_" + identifierref);
				groupScorm.setType(1);
				try {
					MiniRead min = dbUtil.findFirst(MiniRead.class,
							WhereBuilder.b("course_id", "=", course_id).and(
									"sco_id", "=", groupScorm.getSco_id()));

					if (min != null) {
						groupScorm.setLearn_times(min.getLearn_times());
						groupScorm.setLesson_location(min.getLesson_location());
						groupScorm.setLast_learn_time(min.getLast_learn_time());
						groupScorm.setSession_time(min.getSession_time());
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
				scormList.add(groupScorm);

				// ----------------------------------组下的---------------------------//

				NodeList nodeList = item.getChildNodes();

				for (int k = 0; k < nodeList.getLength(); k++) {

					Node node = nodeList.item(k);

					MiniRead scorm = new MiniRead();
					scorm.setCourse_id(course_id);

					if (node.getNodeType() == Node.ELEMENT_NODE) {
						Element ele = (Element) node;
						NodeList li = ele.getChildNodes();

						for (int j = 0; j < li.getLength(); j++) {
							Node n = li.item(j);

							if (n.getNodeType() == Node.ELEMENT_NODE) {
								Element e = (Element) n;

								Node p = ele.getParentNode();
								Node nn = e.getParentNode();

								if (nn.getNodeName().equals("item")) {
									if (p.getAttributes().item(0)
											.getTextContent()
											.equals(identifier)) {
										String identifierref2 = ele
												.getAttribute("identifierref");
										scorm.setSco_id(course_id + "_"
												+ identifierref2);

										if (e.getTagName().equals("title")) {
											scorm.setSco_name(n
													.getFirstChild()
													.getTextContent());
										}

										List<Title_Href> hrefList2 = xmlHref(path);
										for (int m = 0; m < hrefList2.size(); m++) {
											if (hrefList
													.get(m)
													.getIdentifier()
													.equals(identifierref2)) {
												scorm.setSco_url(hrefList2.get(
														m).getHref());
											}
										}
										scorm.setCourse_sco_id(course_id + "_"
												+ identifierref2);

										scorm.setType(2);

										scorm.setGroup_id(groupScorm.getSco_id());

										try {

											MiniRead mn = dbUtil
													.findFirst(
															MiniRead.class,
															WhereBuilder
																	.b("course_sco_id",
																			"=",
																			scorm.getCourse_sco_id()));
											if (mn != null) {
												scorm.setLearn_times(mn
														.getLearn_times());
												scorm.setLesson_location(mn
														.getLesson_location());
												scorm.setLast_learn_time(mn
														.getLast_learn_time());
												scorm.setSession_time(mn
														.getSession_time());
											}
										} catch (Exception e1) {

											e1.printStackTrace();
										}

									}

								}

								NodeList n2 = e.getChildNodes();

								for (int t = 0; t < n2.getLength(); t++) {
									Node n2n = n2.item(t);
									if (n2n.getNodeType() == Node.ELEMENT_NODE) {
										Element n2ele = (Element) n2n;

										String contents = n2ele
												.getTextContent()
												.replaceAll("\n", "")
												.replaceAll(" ", "");// 时长

										if (contents.matches("\\d+:\\d+:\\d+")) {

											String[] ms = contents.split(":");
											int min = Integer.parseInt(ms[0])
													* 60
													+ Integer.parseInt(ms[1])
													+ Integer.parseInt(ms[2])
													/ 60;
											if (!nn.getNodeName().equals(
													"item")) {
												groupScorm.setDuration(min);

											} else {
												scorm.setDuration(min);
											}
										}
									}

								}

							}
						}

					}
					if (scorm.getSco_id() != null) {
						scormList.add(scorm);
					}
				}
				// ----------------------------------组下的---------------------------//
			}
		}
		return scormList;
	}

	/**
	 * Reads only "resource" elements whose parent is "resources". The first attribute is taken as
	 * the identifier and the third as the href, so each such resource needs at least three
	 * attributes.
	 */
	public List<Title_Href> xmlHref(String path) {
		List<Title_Href> hrefList = new ArrayList<Title_Href>();
		NodeList resources = xParser(path, "resource");
		if (resources == null) {
			return hrefList;
		}
		for (int j = 0; j < resources.getLength(); j++) {
			Node resource = resources.item(j);
			Node nodes = resource.getParentNode();
			Title_Href href = new Title_Href();

			if (nodes.getNodeName().equals("resources")) {
				String identifier = resource.getAttributes().item(0)
						.getTextContent();
				String href2 = resource.getAttributes().item(2)
						.getTextContent();
				href.setIdentifier(identifier);
				href.setHref(href2);
				hrefList.add(href);
			}

		}
		return hrefList;
	}

	/**
	 * Rewrites the manifest file in place before parsing. Each line first has "&amp;" collapsed to
	 * "&", then every "&" escaped to "&amp;"; both steps leave other entity and character
	 * references as they are. Doing it in that order makes escaped and bare
	 * ampersands end up the same: "a&amp;b & c" becomes "a&b & c", then "a&amp;b &amp; c". Lines
	 * are joined with no separator, so the file is saved as a single line. Returns null on an IO
	 * or parse error.
	 */
	public NodeList xParser(String path, String tageName) {

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			// 读取文件内容将对应的String加入StringBuilder中
			BufferedReader manifestreader = new BufferedReader(new FileReader(
					path));
			StringBuilder builder = new StringBuilder();
			String line;
			while ((line = manifestreader.readLine()) != null) {
				if (line.contains("&amp;")) {
					line = line.replaceAll("&amp;" + ENTITY_AHEAD, "&");
				}
				if (line.contains("&")) {
					line = line.replaceAll("&" + ENTITY_AHEAD, "&amp;");
				}
				builder.append(line);
			}
			manifestreader.close();
			// 写文件
			BufferedWriter writer = new BufferedWriter(
					new FileWriter(path));
			writer.write(builder.toString());
			writer.close();
			FileInputStream fs = new FileInputStream(path);
			context.getResources().getAssets();
			// Every element with the given tag anywhere below the root is returned, whatever its
			// depth.
			Document document;
			try {
				document = dbf.newDocumentBuilder().parse(fs);
			} finally {
				fs.close();
			}
			Element root = document.getDocumentElement();
			return root.getElementsByTagName(tageName);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {

			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Each course replaces any stored course, class-course and user-course rows before the batch
	 * save. The JSON field course_id becomes the Course id.
	 */
	@SuppressWarnings("unchecked")
	public List<Course> getClassCourseList(String path,MyDbHelper helper) {
		String jsonStr = FileUtil.ReadTxtFile(path);
		// 需要保存的数据
		List<Course> courseList = new ArrayList<Course>();
		List<User_Course> ucList = new ArrayList<User_Course>();
		List<Class_Course> ccList = new ArrayList<Class_Course>();

		try {
			JSONObject jsonObject = new JSONObject(jsonStr);

			if (jsonObject.optInt("status") == 1) {

				JSONArray jsonArray = jsonObject.getJSONArray("user_course");
				for (int i = 0; i < jsonArray.length(); i++) {
					Course c = new Course();
					User_Course u_c = new User_Course();
					Class_Course cc = new Class_Course();

					JSONObject object = jsonArray.getJSONObject(i);
					c.setId(object.optInt("course_id"));
					c.setCourse_no(object.optString("course_no"));
					c.setCategory(object.optString("category"));
					c.setCourse_name(object.optString("course_name"));
					c.setCourse_introduction(object
							.optString("course_introduction"));
					c.setLogo1(object.optString("logo1"));
					c.setLogo2(object.optString("logo2"));
					c.setCourse_type(object.optInt("course_type"));
					int coursewareType = object.optInt("courseware_type");
					// Courseware type 6 is stored as 3.
					if (coursewareType == 6) {
						coursewareType = 3;
					}
					c.setCourseware_type(coursewareType);
					c.setLecturer(object.optString("lecturer"));
					c.setLecturer_avatar(object.optString("lecturer_avatar"));
					c.setLecturer_introduction(object
							.optString("lecturer_introduction"));
					c.setElective_count(object.optInt("elective_count"));
					c.setComment_score(object.optDouble("comment_score"));
					c.setComment_count(object.optInt("comment_count"));
					c.setPeriod(object.optInt("period"));
					c.setCredit(object.optString("credit"));
					c.setIs_test(object.optInt("is_test"));
					c.setCreate_time(object.optString("create_time"));
					c.setDeleted(object.optInt("deleted"));
					c.setSn(object.optInt("sn"));
					courseList.add(c);

					cc.setClass_id(object.optInt("class_id"));
					cc.setCourse_id(object.optInt("course_id"));
					ccList.add(cc);

					u_c.setCourse_id(object.optInt("course_id"));
					u_c.setStatus(object.optInt("status"));
					u_c.setComplete_year(object.optString("complete_year"));
					u_c.setElective_time(object.optString("elective_time"));
					// An empty progress is stored as 0. A non-numeric one throws
					// NumberFormatException, which only the JSONException handler surrounds, so it
					// propagates.
					if (TextUtils.isEmpty(object.optString("progress"))) {
						u_c.setProgress(0);
					} else {
						u_c.setProgress(Float.parseFloat(object
								.optString("progress")));
					}
					ucList.add(u_c);
					
					try {
						helper.deleteCourseById(c.getId());
						
						// Class_Course rows are deleted by class id, so every course of that class
						// is cleared, not just this one.
						helper.getDbUtils().delete(
								Class_Course.class,
								WhereBuilder.b("class_id", "=",
										cc.getClass_id()));
						helper.getDbUtils().delete(
								User_Course.class,
								WhereBuilder.b("course_id", "=",
										u_c.getCourse_id()));
					} catch (DbException e) {

						e.printStackTrace();
					}

				}
				try {
					dbUtil.configAllowTransaction(true);
					dbUtil.saveAll(courseList);
					dbUtil.saveAll(ccList);
					dbUtil.saveAll(ucList);

				} catch (DbException e) {
					e.printStackTrace();
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return courseList;
	}
}
