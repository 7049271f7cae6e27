package com.callerix.cloudclassroom_gxy.tools;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.bean.Channel1;
import com.callerix.cloudclassroom_gxy.bean.Chat;
import com.callerix.cloudclassroom_gxy.bean.Class_Course;
import com.callerix.cloudclassroom_gxy.bean.Course;
import com.callerix.cloudclassroom_gxy.bean.Course1;
import com.callerix.cloudclassroom_gxy.bean.CourseMenu;
import com.callerix.cloudclassroom_gxy.bean.CourseMenuChild;
import com.callerix.cloudclassroom_gxy.bean.CourseNav;
import com.callerix.cloudclassroom_gxy.bean.CourseNavchild;
import com.callerix.cloudclassroom_gxy.bean.DownCourse;
import com.callerix.cloudclassroom_gxy.bean.GroupList;
import com.callerix.cloudclassroom_gxy.bean.GroupUser;
import com.callerix.cloudclassroom_gxy.bean.JClassCourseScorm;
import com.callerix.cloudclassroom_gxy.bean.JCourseDetailBean;
import com.callerix.cloudclassroom_gxy.bean.MiniRead;
import com.callerix.cloudclassroom_gxy.bean.Notice;
import com.callerix.cloudclassroom_gxy.bean.Photo;
import com.callerix.cloudclassroom_gxy.bean.PhotoZanCount;
import com.callerix.cloudclassroom_gxy.bean.Resource;
import com.callerix.cloudclassroom_gxy.bean.ResourceBean;
import com.callerix.cloudclassroom_gxy.bean.SRT;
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
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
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
 * Turns downloaded JSON files, course manifests, outlines and subtitles into beans, and stores
 * many of them through DbUtils. Several methods refresh dbUtil from a helper before using it.
 */
public class Parse {
	private static final String ENTITY_AHEAD = "(?!(?:amp|lt|gt|quot|apos|#[0-9]+|#x[0-9a-fA-F]+);)";
	private InputSource source;
	private MyApplication app;
	private Context context;
	private DbUtils dbUtil;
	private MyDbHelper dbHelper;// 自定数据库帮助类
	private JSONArray jsonArray;

	public Parse(Context context) {
		this.context = context;
		app = MyApplication.getInstance();
		dbHelper = MyDbHelper.getInstance(context);
		// When MyDbHelper.getInstance returns null, dbUtil stays null, and methods that use it
		// without refreshing it first throw.
		if (dbHelper != null) {
			this.dbUtil = dbHelper.getDbUtils();
		}
	}

	// 解析字幕文件
	public SRT parseSrt() {
		// Reads the bundled asset "b.srt". If it cannot be opened, an empty SRT is returned. A
		// parse error stops the read but still returns whatever was set so far.
		SRT srt = new SRT();
		InputStream is;
		try {
			is = context.getResources().getAssets().open("b.srt");
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return srt;
		} catch (IOException e1) {
			e1.printStackTrace();
			return srt;
		}
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		StringBuffer stringBuffer = new StringBuffer();
		String str = null;
		try {
			// A cue is only handled when a blank line follows it, so a final cue without a
			// trailing blank line is never read.
			while ((str = br.readLine()) != null) {
				if (!str.equals("")) {// stringBuffer和String parts[]是为了避免在本条目中的多行字幕
					stringBuffer.append(str);
					stringBuffer.append("@");
					continue;
				}
				String[] parts = stringBuffer.toString().split("@");
				// This also discards a block with an index and timing line but no text.
				if (parts.length < 3) {// 避免多个回车的情况
					stringBuffer.delete(0, stringBuffer.length());
					continue;
				}
				// A block joined with "@" holds the index line in parts[0], the timing line in
				// parts[1], and the text lines from parts[2] onward.
				String srtTimes = parts[1];
				// 开始时间
				int beginH = Integer.parseInt(srtTimes.substring(0, 2));
				int beginM = Integer.parseInt(srtTimes.substring(3, 5));
				int beginS = Integer.parseInt(srtTimes.substring(6, 8));
				int beginMS = Integer.parseInt(srtTimes.substring(9, 12));
				int beginTime = (beginH * 3600 + beginM * 60 + beginS) * 1000
						+ beginMS;
				// 截止时间
				int endH = Integer.parseInt(srtTimes.substring(17, 19));
				int endM = Integer.parseInt(srtTimes.substring(20, 22));
				int endS = Integer.parseInt(srtTimes.substring(23, 25));
				int endMS = Integer.parseInt(srtTimes.substring(26, 29));
				int endTime = (endH * 3600 + endM * 60 + endS) * 1000 + endMS;
				String srtBody = "";
				for (int i = 2; i < parts.length; i++) {
					srtBody += parts[i] + "\n";
				}
				// Drops the "\n" added after the last text line.
				srtBody = srtBody.substring(0, srtBody.length() - 1);
				// Every cue overwrites the same SRT object, so the result holds only the last
				// complete cue. With no complete cue it stays the freshly created SRT.
				srt.setBeginTime(beginTime);
				srt.setEndTime(endTime);
				// getBytes encodes with the platform charset and the bytes are then decoded as
				// UTF-8. The text is unchanged only when the platform default is UTF-8.
				srt.setSrtBody(new String(srtBody.getBytes(), "UTF-8"));
				// 用完一次清空一次
				stringBuffer.delete(0, stringBuffer.length());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return srt;
	}

	private NodeList parser(String parserPath, String target) {
		// Evaluates "//target" over the whole file, so the tag matches at any depth. Returns null
		// when the file cannot be opened or evaluated.
		XPathFactory factory = XPathFactory.newInstance();
		XPath xpath = factory.newXPath();
		InputStream in = null;
		try {
			in = new FileInputStream(new File(parserPath));
			source = new InputSource(in);
			return (NodeList) xpath.evaluate("//" + target, source,
					XPathConstants.NODESET);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	public NodeList xParser(String path, String string) {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			// 禁止解析外部实体
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// 解析器不支持这些特性
		}
		try {
			BufferedReader br = new BufferedReader(new FileReader(path));
			String line = "";
			StringBuilder sb = new StringBuilder();
			while ((line = br.readLine()) != null) {
				// The order matters. Each "&amp;" is first collapsed to "&", and then every "&" is
				// escaped, so every ampersand ends up escaped exactly once: "a&amp;b&c" becomes
				// "a&amp;b&amp;c". Swapping the two steps would double-escape. Both steps leave
				// other entity and character references as they are, so "&lt;" still parses as "<".
				if (line.contains("&amp;"))
					line = line.replaceAll("&amp;" + ENTITY_AHEAD, "&");
				if (line.contains("&"))
					line = line.replaceAll("&" + ENTITY_AHEAD, "&amp;");
				// Lines are appended without a separator, so the rewritten file loses its line
				// breaks and text split across lines is joined directly.
				sb.append(line);
			}
			br.close();
			File file = new File(path);
			// The escaped text overwrites the file at path itself, so every call rewrites the
			// manifest on disk before parsing it, including each call made through xmlHref. The
			// reader must finish and close before this writer opens, because FileWriter truncates
			// the file.
			BufferedWriter bw = new BufferedWriter(new FileWriter(path));
			bw.write(sb.toString());
			bw.close();
			InputStream is = new FileInputStream(file);
			Document document;
			try {
				context.getResources().getAssets();
				DocumentBuilder db = dbf.newDocumentBuilder();
				document = db.parse(is);
			} finally {
				is.close();
			}
			Element rootElement = document.getDocumentElement();
			// Returns every descendant with this tag name, at any depth, in document order. Null
			// comes back instead when reading, writing or parsing fails.
			return rootElement.getElementsByTagName(string);
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		return null;

	}

	public void getManifestList(Course course, String path, int courseware_type) {

		// Type 0 stores Scorm rows, type 1 stores MiniRead rows, and any other value does nothing.
		// Parsing runs before the delete because the parsers copy learning progress from the rows
		// about to be replaced.
		if (courseware_type == 0) {
			List<Scorm> scormList = getParseScormData(course, path);
			if (scormList == null) {
				return;
			}
			try {
				dbUtil.delete(Scorm.class, WhereBuilder.b("course_id", "=",
						course.getId()));
				dbUtil.saveAll(scormList);
				// This check reads the course's own courseware_type, not the parameter. For type
				// 7, the same objects get "_mp3" appended to course_sco_id and group_id and are
				// saved a second time.
				if (course.getCourseware_type() == 7) {
					List<Scorm> scorms = new ArrayList<Scorm>();
					for (Scorm scorm : scormList) {
						String group_id = scorm.getGroup_id();
						scorm.setCourse_sco_id(scorm.getCourse_sco_id()
								+ "_mp3");
						scorm.setGroup_id(group_id + "_mp3");
						scorms.add(scorm);
					}
					dbUtil.saveAll(scorms);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (courseware_type == 1) {
			List<MiniRead> miniList = getParseMnReadData(course, path);
			if (miniList == null) {
				return;
			}
			try {
				dbUtil.delete(MiniRead.class, WhereBuilder.b("course_id", "=",
						course.getId()));
				dbUtil.saveAll(miniList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public List<Scorm> getParseScormData(Course course, String path) {
		// Builds a flat list: one type 1 entry per top-level item (parent "organization"),
		// followed by type 2 entries for its child items, each with group_id set to the parent's
		// sco_id. A null node list from xParser gives null, so the stored rows stay; an item
		// without a title child throws out of this method.
		NodeList oNodeList = xParser(path, "item");
		if (oNodeList == null) {
			return null;
		}

		List<Scorm> scormlist = new ArrayList<Scorm>();
		int course_id = course.getId();
		for (int i = 0; i < oNodeList.getLength(); i++) {
			Scorm scorm = new Scorm();
			scorm.setCourse_id(course_id);
			Element element = (Element) oNodeList.item(i);
			if (element.getParentNode().getNodeName().equals("organization")) {
				String identifier = element.getAttribute("identifier");
				String identifierref = "";
				// identifierref is read only when the item has at least two attributes. It falls
				// back to identifier when missing or empty, so an item without a resource
				// reference still gets an id.
				if (element.getAttributes().getLength() >= 2) {
					identifierref = element.getAttribute("identifierref");
				}
				if (TextUtils.isEmpty(identifierref)) {
					identifierref = identifier;
				}
				// An id is the numeric course id, "_", and the reference, so course 12 with "RES1"
				// gives "12_RES1".
				scorm.setSco_id(course_id + "_" + identifierref);
				scorm.setSco_name(((Element) element.getElementsByTagName(
						"title").item(0)).getFirstChild().getNodeValue());

				// xmlHref reparses and rewrites the manifest on every call: once per top-level
				// item and again per child. When several resources share an identifier, the last
				// one's href wins.
				List<Title_Href> list = xmlHref(path);
				for (int j = 0; j < list.size(); j++) {
					if (list.get(j).getIdentifier().equals(identifierref)) {
						scorm.setSco_url(list.get(j).getHref());
					}
				}
				scorm.setCourse_sco_id(course_id + "_" + identifierref);
				scorm.setType(1);// 标题一级目录
				try {
					// Learning progress is copied from the stored row with the same course_id and
					// course_sco_id, so a re-parse keeps learn times, location, last learn time
					// and session time.
					Scorm dbscorm = dbUtil.findFirst(
							Scorm.class,
							WhereBuilder.b("course_id", "=", course_id).and(
									"course_sco_id", "=",
									scorm.getCourse_sco_id()));
					if (dbscorm != null) {
						scorm.setLearn_times(dbscorm.getLearn_times());
						scorm.setLesson_location(dbscorm.getLesson_location());
						scorm.setLast_learn_time(dbscorm.getLast_learn_time());
						scorm.setSession_time(dbscorm.getSession_time());
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
				scormlist.add(scorm);
				NodeList nodeList = element.getChildNodes();
				for (int j = 0; j < nodeList.getLength(); j++) {
					Node node = nodeList.item(j);
					Scorm scorm2 = new Scorm();
					scorm2.setCourse_id(course_id);
					if (node.getNodeType() == Node.ELEMENT_NODE) {
						Element e2 = (Element) node;
						NodeList nList = e2.getChildNodes();
						for (int k = 0; k < nList.getLength(); k++) {
							Node n1 = nList.item(k);
							if (n1.getNodeType() == Node.ELEMENT_NODE) {
								Element e3 = (Element) n1;
								Node parentNode = e2.getParentNode();
								Node parentNode2 = e3.getParentNode();
								// A child counts only when e2 sits directly under an item whose
								// first reported attribute equals identifier. DOM attribute maps
								// have no guaranteed order, so this depends on how the parser
								// orders attributes.
								if (parentNode2.getNodeName().equals("item")
										&& parentNode.getAttributes()
												.item(0).getTextContent()
												.equals(identifier)) {
									String identifier2 = e2
											.getAttribute("identifierref");
									scorm2.setSco_id(course_id + "_"
											+ identifier2);
									if (e3.getTagName().equals("title")) {
										scorm2.setSco_name(n1.getFirstChild()
												.getTextContent());
									}
									List<Title_Href> list1 = xmlHref(path);
									for (int m = 0; m < list1.size(); m++) {

										if (list.get(m).getIdentifier()
												.equals(identifier2)) {

											scorm2.setSco_url(list1.get(m)
													.getHref());
										}
									}
									scorm2.setCourse_sco_id(course_id + "_"
											+ identifier2);
									scorm2.setType(2);
									scorm2.setGroup_id(scorm.getSco_id());
									try {
										// This lookup matches course_sco_id alone. That id already
										// starts with the course id, so the match stays within
										// this course.
										Scorm dbscorm = dbUtil.findFirst(
												Scorm.class,
												WhereBuilder.b(
														"course_sco_id",
														"=",
														scorm2.getCourse_sco_id()));
										if (dbscorm != null) {
											scorm2.setLearn_times(dbscorm
													.getLearn_times());
											scorm2.setLesson_location(dbscorm
													.getLesson_location());
											scorm2.setLast_learn_time(dbscorm
													.getLast_learn_time());
											scorm2.setSession_time(dbscorm
													.getSession_time());
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								NodeList childNodes = e3.getChildNodes();
								for (int m = 0; m < childNodes.getLength(); m++) {
									Node childNode = childNodes.item(m);
									if (childNode.getNodeType() == Node.ELEMENT_NODE) {
										Element childE = (Element) childNode;
										String time = childE.getTextContent()
												.replaceAll("\n", "")
												.replaceAll(" ", "");
										if (time.matches("\\d+:\\d+:\\d+")) {
											String parts[] = time.split(":");
											// Gives whole minutes from "h:m:s": "01:02:30" becomes
											// 60 + 2 + 30/60 = 62. Other text, such as an empty
											// or non-time element, is skipped.
											time = Integer.parseInt(parts[0])
													* 60
													+ Integer
															.parseInt(parts[1])
													+ Integer
															.parseInt(parts[2])
													/ 60 + "";
											// parentNode2 is e2 itself. Timing under a child item
											// goes to that child, while timing under any other
											// element of the top-level item goes to the top-level
											// entry.
											if (parentNode2.getNodeName()
													.equals("item")) {
												scorm2.setDuration(Integer
														.parseInt(time));
											} else {
												scorm.setDuration(Integer
														.parseInt(time));
											}
										}
									}
								}
							}
						}
					}
					// Only children that passed the item check get a sco_id, so text nodes and
					// non-item elements add no entry.
					if (scorm2.getSco_id() != null) {
						scormlist.add(scorm2);
					}
				}
			}
		}
		Log.e("lgo", scormlist.toString());
		try {
			String fileDir = MyApplication.getCourseDir(course.getCourse_no());
			File file = new File(fileDir);
			if (!file.exists()) {
				file.mkdirs();
			}
			// Overwrites scorm.log in the course directory with the list's toString. Any failure
			// here is ignored and the list is still returned.
			File file2 = new File(fileDir + "scorm.log");
			if (!file2.exists()) {
				file2.createNewFile();
			}
			FileOutputStream fileOutputStream = new FileOutputStream(file2);
			fileOutputStream.write(scormlist.toString().getBytes());
			fileOutputStream.close();
		} catch (Exception e) {
		}
		return scormlist;
	}

	public List<MiniRead> getParseMnReadData(Course course, String path) {
		// This is the MiniRead counterpart of getParseScormData, with the same tree walk and
		// duration rules, and it writes no log file. The top-level sco_id uses identifier while
		// course_sco_id uses identifierref, and stored progress is matched on course_id and
		// sco_id.
		NodeList oNodeList = xParser(path, "item");
		if (oNodeList == null) {
			return null;
		}

		List<MiniRead> scormlist = new ArrayList<MiniRead>();
		int course_id = course.getId();
		for (int i = 0; i < oNodeList.getLength(); i++) {
			MiniRead scorm = new MiniRead();
			scorm.setCourse_id(course_id);
			Element element = (Element) oNodeList.item(i);
			if (element.getParentNode().getNodeName().equals("organization")) {
				String identifier = element.getAttribute("identifier");
				String identifierref = "";
				if (element.getAttributes().getLength() >= 2) {
					identifierref = element.getAttribute("identifierref");
				}
				if (TextUtils.isEmpty(identifierref)) {
					identifierref = identifier;
				}
				scorm.setSco_id(course_id + "_" + identifier);
				scorm.setSco_name(((Element) element.getElementsByTagName(
						"title").item(0)).getFirstChild().getNodeValue());

				List<Title_Href> list = xmlHref(path);
				for (int j = 0; j < list.size(); j++) {
					if (list.get(j).getIdentifier().equals(identifierref)) {
						scorm.setSco_url(list.get(j).getHref());

					}
				}
				scorm.setCourse_sco_id(course_id + "_" + identifierref);
				scorm.setType(1);// 标题一级目录

				try {
					MiniRead dbscorm = dbUtil.findFirst(
							MiniRead.class,
							WhereBuilder.b("course_id", "=", course_id).and(
									"sco_id", "=", scorm.getSco_id()));
					if (dbscorm != null) {
						scorm.setLearn_times(dbscorm.getLearn_times());
						scorm.setLesson_location(dbscorm.getLesson_location());
						scorm.setLast_learn_time(dbscorm.getLast_learn_time());
						scorm.setSession_time(dbscorm.getSession_time());
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
				scormlist.add(scorm);
				NodeList nodeList = element.getChildNodes();
				for (int j = 0; j < nodeList.getLength(); j++) {

					Node node = nodeList.item(j);
					MiniRead scorm2 = new MiniRead();
					scorm2.setCourse_id(course_id);
					if (node.getNodeType() == Node.ELEMENT_NODE) {
						Element e2 = (Element) node;
						NodeList nList = e2.getChildNodes();

						for (int k = 0; k < nList.getLength(); k++) {

							Node n1 = nList.item(k);

							if (n1.getNodeType() == Node.ELEMENT_NODE) {

								Element e3 = (Element) n1;
								Node parentNode = e2.getParentNode();
								Node parentNode2 = e3.getParentNode();
								if (parentNode2.getNodeName().equals("item")
										&& parentNode.getAttributes()
												.item(0).getTextContent()
												.equals(identifier)) {
									String identifier2 = e2
											.getAttribute("identifierref");
									scorm2.setSco_id(course_id + "_"
											+ identifier2);
									if (e3.getTagName().equals("title")) {
										scorm2.setSco_name(n1.getFirstChild()
												.getTextContent());
									}
									List<Title_Href> list1 = xmlHref(path);
									for (int m = 0; m < list1.size(); m++) {

										if (list.get(m).getIdentifier()
												.equals(identifier2)) {

											scorm2.setSco_url(list1.get(m)
													.getHref());
										}
									}

									scorm2.setCourse_sco_id(course_id + "_"
											+ identifier2);
									scorm2.setType(2);
									scorm2.setGroup_id(scorm.getSco_id());
									try {
										MiniRead dbscorm = dbUtil.findFirst(
												MiniRead.class,
												WhereBuilder.b(
														"course_sco_id",
														"=",
														scorm2.getCourse_sco_id()));
										if (dbscorm != null) {
											scorm2.setLearn_times(dbscorm
													.getLearn_times());
											scorm2.setLesson_location(dbscorm
													.getLesson_location());
											scorm2.setLast_learn_time(dbscorm
													.getLast_learn_time());
											scorm2.setSession_time(dbscorm
													.getSession_time());
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								NodeList childNodes = e3.getChildNodes();
								for (int m = 0; m < childNodes.getLength(); m++) {
									Node childNode = childNodes.item(m);
									if (childNode.getNodeType() == Node.ELEMENT_NODE) {
										Element childE = (Element) childNode;
										String time = childE.getTextContent()
												.replaceAll("\n", "")
												.replaceAll(" ", "");
										if (time.matches("\\d+:\\d+:\\d+")) {
											String parts[] = time.split(":");
											// Gives whole minutes from "h:m:s": "01:02:30" becomes
											// 60 + 2 + 30/60 = 62. Other text, such as an empty
											// or non-time element, is skipped.
											time = Integer.parseInt(parts[0])
													* 60
													+ Integer
															.parseInt(parts[1])
													+ Integer
															.parseInt(parts[2])
													/ 60 + "";
											if (parentNode2.getNodeName()
													.equals("item")) {
												scorm2.setDuration(Integer
														.parseInt(time));
											} else {
												scorm.setDuration(Integer
														.parseInt(time));
											}
										}
									}
								}
							}
						}
					}
					if (scorm2.getSco_id() != null) {
						scormlist.add(scorm2);
					}
				}
			}
		}
		return scormlist;
	}

	public List<Title_Href> xmlHref(String path) {
		// Maps each resource directly under "resources" to its href. Values are taken by position
		// (attribute 0 and attribute 2), not by name, so they depend on the attribute order the
		// DOM reports. A resource with fewer than three attributes throws.
		List<Title_Href> list = new ArrayList<Title_Href>();
		NodeList oNodeList = xParser(path, "resource");
		if (oNodeList == null) {
			return list;
		}

		for (int i = 0; i < oNodeList.getLength(); i++) {
			Node node = oNodeList.item(i);
			Node parentNode = node.getParentNode();
			Title_Href m = new Title_Href();
			// 如果父节点为resources
			if (parentNode.getNodeName().equals("resources")) {
				// 获取需要匹配的IDENTIFIER
				String identifier = node.getAttributes().item(0)
						.getTextContent();
				// 获取链接HREF
				String href = node.getAttributes().item(2).getTextContent();
				m.setIdentifier(identifier);
				m.setHref(href);
				list.add(m);
			}
		}
		return list;
	}

	public List<CourseMenu> parserOutline(String parserPath) {
		// Builds one CourseMenu per section directly under "menu", with title and pos taken from
		// attributes 0 and 1. Children without attributes, such as whitespace text, are skipped.
		// The child list stays null when the section has no child nodes.
		NodeList nodeList = parser(parserPath, "section");
		List<CourseMenu> clist = new ArrayList<CourseMenu>();
		if (nodeList == null) {
			return clist;
		}
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			Node parentNode = node.getParentNode();
			if (parentNode.getNodeName().equals("menu")) {
				String title = node.getAttributes().item(0).getTextContent();
				String pos = node.getAttributes().item(1).getTextContent();
				CourseMenu menu = new CourseMenu();
				menu.setTitle(title);
				menu.setPos(pos);
				List<CourseMenuChild> child = null;
				if (node.hasChildNodes()) {
					NodeList childNodeList = node.getChildNodes();
					if (childNodeList != null && childNodeList.getLength() > 0) {
						child = new ArrayList<CourseMenuChild>();
						for (int j = 0; j < childNodeList.getLength(); j++) {
							Node child_node = childNodeList.item(j);
							if (child_node.hasAttributes()) {
								String child_title = child_node.getAttributes()
										.item(0).getTextContent();
								String child_pos = child_node.getAttributes()
										.item(1).getTextContent();
								CourseMenuChild courseMenuChild = new CourseMenuChild();
								courseMenuChild.setTitle(child_title);
								courseMenuChild.setPos(child_pos);
								child.add(courseMenuChild);
							}
						}
					}
				}
				menu.setMenu(child);
				clist.add(menu);
			}
		}
		return clist;
	}

	public List<String> parserTime(String parserPath) {
		// Returns the first attribute of each page directly under "document", in document order.
		NodeList nodeList = parser(parserPath, "page");
		List<String> clist = new ArrayList<String>();
		if (nodeList == null) {
			return clist;
		}
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			Node parentNode = node.getParentNode();
			if (parentNode.getNodeName().equals("document")) {
				String pos = node.getAttributes().item(0).getTextContent();
				String page = node.getAttributes().item(1).getTextContent();
				clist.add(pos);
			}
		}
		return clist;
	}

	public List<CourseNav> parsertitle(String parserPath) {
		// Builds one CourseNav per nav under "course". The name is always read; src and action are
		// read only when a second or third attribute exists, and are "" otherwise. The child list
		// is non-null whenever the nav has any child node, even if it ends up empty.
		NodeList nodeList = parser(parserPath, "nav");
		List<CourseNav> clist = new ArrayList<CourseNav>();
		if (nodeList == null) {
			return clist;
		}
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			Node parentNode = node.getParentNode();
			if (parentNode.getNodeName().equals("course")) {
				NamedNodeMap p = node.getAttributes();
				String title = node.getAttributes().item(0).getTextContent();
				String src = "";
				String action = "";
				if (p.getLength() >= 2) {
					src = node.getAttributes().item(1).getTextContent();
				}
				if (p.getLength() >= 3) {
					action = node.getAttributes().item(2).getTextContent();
				}
				CourseNav nav = new CourseNav();
				nav.setName(title);
				nav.setSrc(src);
				nav.setAction(action);
				List<CourseNavchild> child = null;
				if (node.hasChildNodes()) {
					child = new ArrayList<CourseNavchild>();
					NodeList childNodeList = node.getChildNodes();
					if (childNodeList != null && childNodeList.getLength() > 0) {
						for (int j = 0; j < childNodeList.getLength(); j++) {
							Node child_node = childNodeList.item(j);
							if (child_node.hasAttributes()) {
								CourseNavchild courseNavchild = new CourseNavchild();
								String child_title = child_node.getAttributes()
										.item(0).getTextContent();
								String child_src = child_node.getAttributes()
										.item(1).getTextContent();
								courseNavchild.setTitle(child_title);
								courseNavchild.setSrc(child_src);
								child.add(courseNavchild);
							}
						}
					}
				}
				nav.setList(child);
				clist.add(nav);
			}
		}
		return clist;
	}

	// 读取文本文件中的内容
	public String ReadTxtFile(String strFilePath) {
		// Returns "" for a directory or a missing file. Each line gets "\n" appended, so non-empty
		// content always ends with a newline. Bytes are decoded with the platform default charset.
		String path = strFilePath;
		String content = ""; // 文件内容字符串
		// 打开文件
		File file = new File(path);
		// 如果path是传递过来的参数，可以做一个非目录的判断
		if (file.isDirectory()) {
			Log.d("TestFile", "The File doesn't not exist.");
		} else {
			try {
				InputStream instream = new FileInputStream(file);
				if (instream != null) {
					InputStreamReader inputreader = new InputStreamReader(
							instream);
					BufferedReader buffreader = new BufferedReader(inputreader);
					String line = "";
					// 分行读取
					while ((line = buffreader.readLine()) != null) {
						content += line + "\n";
					}
					instream.close();
				}
			} catch (java.io.FileNotFoundException e) {
				Log.d("TestFile", "The File doesn't not exist.");
			} catch (IOException e) {
				Log.d("TestFile", e.getMessage());
			}
		}
		return content;
	}

	// 解析组织返回数据
	public ArrayList<GroupList> getGroup(String path) {
		// Returns an empty list when status is not 1. Every exception is caught, so a failure
		// midway keeps the groups parsed before it.
		ArrayList<GroupList> arrayList = new ArrayList<GroupList>();
		try {
			String strJsonFilePath = ReadTxtFile(path);
			JSONObject jsonObject = new JSONObject(strJsonFilePath);
			int status = jsonObject.optInt("status");
			if (status == 1) {
				JSONArray array = jsonObject.getJSONArray("group");
				GroupList list;
				for (int i = 0; i < array.length(); i++) {
					JSONObject jo = (JSONObject) array.get(i);
					list = new GroupList();
					list.setId(jo.getInt("id"));
					list.setUuid(jo.getString("uuid"));
					list.setStatus(jo.getInt("status"));
					list.setGroup_name(jo.getString("group_name"));
					list.setIntroduction(jo.getString("introduction"));
					list.setUser_count(jo.getInt("user_count"));
					arrayList.add(list);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return arrayList;
	}

	// 解析组织用户返回数据
	public ArrayList<GroupUser> getGroupUser(String path) {
		// A missing status throws and yields an empty list. User fields use the opt getters, so
		// absent values become 0 or "".
		ArrayList<GroupUser> arrayList = new ArrayList<GroupUser>();
		String strJsonFilePath = ReadTxtFile(path);
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(strJsonFilePath);
			int status = jsonObject.getInt("status");
			if (status == 1) {
				JSONArray array = jsonObject.getJSONArray("users");
				for (int i = 0; i < array.length(); i++) {
					GroupUser list = new GroupUser();
					JSONObject jo = (JSONObject) array.get(i);
					list.setUser_id(jo.optInt("user_id"));
					list.setRealname(jo.optString("realname"));
					list.setIntroduction(jo.optString("introduction"));
					list.setAvatar(jo.optString("avatar"));
					list.setSex(jo.optString("sex"));
					list.setFolk(jo.optString("folk"));
					list.setEmail(jo.optString("email"));
					list.setMobile(jo.optString("mobile"));
					arrayList.add(list);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arrayList;
	}

	// 解析资源
	public void getResource(String path) {
		// Replaces the whole Resource table with the response's reference list, but only when the
		// file holds JSON; otherwise the table is left untouched.
		dbUtil = dbHelper.getDbUtils();
		String strJsonFilePath = ReadTxtFile(path);
		try {
			if (!TextUtils.isEmpty(strJsonFilePath)
					&& FileUtil.isJson(strJsonFilePath)) {
				Gson gson = new Gson();
				ResourceBean resourceBean = gson.fromJson(strJsonFilePath,
						ResourceBean.class);
				dbUtil.configAllowTransaction(true);
				dbUtil.deleteAll(Resource.class);
				dbUtil.saveAll(resourceBean.getReference());
				dbUtil.configAllowTransaction(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 解析学习地图返回数据
	public List<TCourse> getMapCourse(String path) {
		// Returns null when status is not 1, but an empty or partial list when the JSON fails.
		// Each Course1 copies the course_date and sort of its enclosing entry.
		String strJsonFilePath = ReadTxtFile(path);
		List<TCourse> list = new ArrayList<TCourse>();
		try {
			JSONObject jsonObj = new JSONObject(strJsonFilePath);
			int status = jsonObj.optInt("status");
			if (status == 1) {
				JSONArray j = jsonObj.getJSONArray("course");
				for (int i = 0; i < j.length(); i++) {
					JSONObject jsonObjC = j.optJSONObject(i);
					String course_date = jsonObjC.optString("course_date");
					int sort = jsonObjC.optInt("sort");
					TCourse tCourse = new TCourse();
					tCourse.setCourse_date(course_date);
					tCourse.setSort(sort);
					JSONArray jArray = jsonObjC.getJSONArray("detail");
					ArrayList<Course1> aArrayList = new ArrayList<Course1>();
					for (int k = 0; k < jArray.length(); k++) {
						JSONObject jsonD = jArray.optJSONObject(k);
						Course1 course1 = new Course1();
						course1.setCourse_date(course_date);
						course1.setSort(sort);
						course1.setStartTime(jsonD.optString("course_start"));
						course1.setEndTime(jsonD.optString("course_end"));
						course1.setCourse_name(jsonD.optString("course_name"));
						course1.setLecturer(jsonD.optString("lecturer"));
						course1.setIntroduction(jsonD.optString("introduction"));
						course1.setLocation(jsonD.optString("location"));
						aArrayList.add(course1);
					}
					tCourse.setmCoursesList(aArrayList);
					list.add(tCourse);
				}

			} else {
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	// 解析通知返回的数据
	public List<Notice> parseNotice(String path, MyDbHelper dbHelper) {
		// The stored is_read flag is copied onto notices already known. The notice table is then
		// emptied and refilled, so notices missing from the response are dropped locally. Returns
		// null when status is not 1.
		List<Notice> list = new ArrayList<Notice>();
		String strJsonFilePath = ReadTxtFile(path);
		try {
			JSONObject jsonObj = new JSONObject(strJsonFilePath);
			int status = jsonObj.getInt("status");

			if (status == 1) {
				JSONArray jsonArray = jsonObj.getJSONArray("notice");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					Notice pushnotic = new Notice();
					pushnotic.setId(jsonObject.getInt("id"));
					pushnotic.setUuid(jsonObject.getString("uuid"));
					pushnotic.setContent(jsonObject.getString("content"));
					pushnotic
							.setCreate_time(jsonObject.getString("create_time"));
					if (dbHelper.isNoticeWith(pushnotic.getId())) {
						pushnotic.setIs_read(((Notice) dbUtil
								.findAll(Selector.from(Notice.class).where("id",
										"=", pushnotic.getId())).get(0))
								.getIs_read());
					}
					list.add(pushnotic);
				}

				dbUtil.configAllowTransaction(true);
				dbUtil.execNonQuery("DELETE FROM notice");
				dbUtil.saveOrUpdateAll(list);
				dbUtil.configAllowTransaction(false);

			} else {
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	// 学习班级解析返回的数据
	public ArrayList<User_Class> getStudyClass(String path, int type) {
		// Type 1 reads "user_class" and type 2 reads "class". jsonArray is a field, so any other
		// type reuses the array left by an earlier call.
		ArrayList<User_Class> arrayList = new ArrayList<User_Class>();
		try {
			String strJsonFilePath = ReadTxtFile(path);
			JSONObject jsonO;
			jsonO = new JSONObject(strJsonFilePath);
			if (jsonO.getInt("status") == 1) {
				if (type == 1) {
					jsonArray = jsonO.getJSONArray("user_class");

				} else if (type == 2) {
					jsonArray = jsonO.getJSONArray("class");
				}

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json = jsonArray.getJSONObject(i);
					User_Class student = new User_Class();
					student.setId(json.optInt("id"));
					student.setUuid(json.optString("uuid"));
					student.setClass_name(json.optString("class_name"));
					student.setTraining_type(json.optString("training_type"));
					student.setStart(json.optString("start"));
					student.setEnd(json.optString("end"));
					student.setIntroduction(json.optString("introduction"));
					student.setClass_exam(json.optInt("class_exam"));
					student.setSign_open(json.optInt("sign_open"));
					student.setSign_limit(json.optInt("sign_limit"));
					student.setSingn_verify(json.optInt("sign_verify"));
					arrayList.add(student);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return arrayList;
	}

	// 解析相册返回的数据
	public void parserPhotos(String path, MyDbHelper dbHelper, String j_uuid) {
		// Rows whose id dbHelper.getdelPhoto reports are deleted first, so the fresh copy replaces
		// them. The delete_photo ids are applied only after the save, so a missing delete_photo
		// key still leaves the new photos stored.
		dbUtil = dbHelper.getDbUtils();
		String strJsonFilePath = ReadTxtFile(path);
		ArrayList<Photo> photolist = new ArrayList<Photo>();
		Photo photo;
		JSONObject jsonO;
		try {
			jsonO = new JSONObject(strJsonFilePath);
			if (jsonO.optInt("status") == 1) {
				JSONArray jsonArray = jsonO.getJSONArray("photo");
				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject json = jsonArray.getJSONObject(i);
					photo = new Photo();
					photo.setId(json.optInt("id"));
					photo.setTitle(json.optString("title"));
					photo.setRealname(json.optString("realname"));
					photo.setZan_count(json.optInt("zan_count"));
					photo.setCreate_time(json.optString("create_time"));
					photo.setZan(json.optInt("zan"));
					photo.setUrl(json.optString("url"));
					photo.setUser_id(json.optInt("user_id"));
					photo.setRelation_id(j_uuid);
					if (dbHelper.getdelPhoto(json.optInt("id"))) {
						dbUtil.delete(Photo.class, WhereBuilder.b("id", "==",
								json.optInt("id")));
					}
					photolist.add(photo);
				}
				dbUtil.configAllowTransaction(true);
				dbUtil.saveAll(photolist);
				dbUtil.configAllowTransaction(false);
				JSONArray array = jsonO.getJSONArray("delete_photo");

				int[] i = new int[array.length()];
				for (int j = 0; j < array.length(); j++) {
					i[j] = array.optInt(j);
					dbHelper.deletePhoto(i[j]);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public List<Photo> getListPhotos(String path, MyDbHelper dbHelper,
			String j_uuid) {
		// Saves without removing earlier rows and returns the list. Returns null when status is
		// not 1 or on any error.
		dbUtil = dbHelper.getDbUtils();
		String strJsonFilePath = ReadTxtFile(path);
		ArrayList<Photo> photolist = new ArrayList<Photo>();
		Photo photo;
		JSONObject jsonO;
		try {
			jsonO = new JSONObject(strJsonFilePath);
			if (jsonO.optInt("status") == 1) {
				JSONArray jsonArray = jsonO.getJSONArray("photo");
				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject json = jsonArray.getJSONObject(i);
					photo = new Photo();
					photo.setId(json.optInt("id"));
					photo.setTitle(json.optString("title"));
					photo.setRealname(json.optString("realname"));
					photo.setZan_count(json.optInt("zan_count"));
					photo.setCreate_time(json.optString("create_time"));
					photo.setZan(json.optInt("zan"));
					photo.setUrl(json.optString("url"));
					photo.setUser_id(json.optInt("user_id"));
					photo.setRelation_id(j_uuid);
					photolist.add(photo);
				}
				dbUtil.configAllowTransaction(true);
				dbUtil.saveAll(photolist);
				dbUtil.configAllowTransaction(false);
				return photolist;
			} else {
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	public int[] getDelPhotos(String path, MyDbHelper dbHelper) {
		// Deletes each listed photo id locally and returns the ids. Returns null when status is
		// not 1 or on error.
		dbUtil = dbHelper.getDbUtils();
		int[] d;
		String strJsonFilePath = ReadTxtFile(path);
		JSONObject jsonO;
		try {
			jsonO = new JSONObject(strJsonFilePath);
			if (jsonO.optInt("status") == 1) {
				JSONArray array = jsonO.getJSONArray("delete_photo");
				d = new int[array.length()];

				for (int j = 0; j < array.length(); j++) {
					d[j] = array.optInt(j);
					dbHelper.deletePhoto(d[j]);

				}
				return d;
			} else {
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 解析相册的赞的数量
	public void getPhotosZanCount(String path, MyDbHelper dbHelper) {
		dbUtil = dbHelper.getDbUtils();
		String strJsonFilePath = ReadTxtFile(path);
		ArrayList<PhotoZanCount> arrayList = new ArrayList<PhotoZanCount>();
		PhotoZanCount photoZanCount;
		JSONObject jsonO;
		try {
			jsonO = new JSONObject(strJsonFilePath);
			if (jsonO.optInt("status") == 1) {
				JSONArray jsonArray = jsonO.getJSONArray("photo");
				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject json = jsonArray.getJSONObject(i);
					photoZanCount = new PhotoZanCount();
					photoZanCount.setId(json.optInt("id"));
					photoZanCount.setZan_count(json.optInt("zan_count"));
					arrayList.add(photoZanCount);

				}
				// All updates run in one transaction. An exception in the loop skips
				// setTransactionSuccessful, so endTransaction rolls back every update in the
				// batch.
				dbUtil.configAllowTransaction(true);
				dbUtil.getDatabase().beginTransaction();
				try {
					for (int i = 0; i < arrayList.size(); i++) {
						int id = arrayList.get(i).getId();
						// Both values come from optInt, so each is an integer, and 0 when missing
						// or not numeric.
						String sql = "update photo set zan_count = '"
								+ arrayList.get(i).getZan_count()
								+ "' where id = '" + id + "'";
						dbUtil.getDatabase().execSQL(sql);
					}
					dbUtil.getDatabase().setTransactionSuccessful();

				} catch (Exception e) {
				} finally {
					dbUtil.getDatabase().endTransaction();
				}
				dbUtil.configAllowTransaction(false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// 解析讨论
	public void ParserChats(String path, MyDbHelper dbHelper, String j_uuid) {
		// Follows the same flow as parserPhotos but deletes no existing rows first. delete_chat is
		// applied after the save, so a missing key still leaves the chats stored.
		dbUtil = dbHelper.getDbUtils();
		String strJsonFilePath = ReadTxtFile(path);
		ArrayList<Chat> chatlist = new ArrayList<Chat>();
		Chat chat;
		JSONObject jsonO;
		try {
			jsonO = new JSONObject(strJsonFilePath);
			if (jsonO.optInt("status") == 1) {
				JSONArray jsonArray = jsonO.getJSONArray("chat");
				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject json = jsonArray.optJSONObject(i);
					chat = new Chat();
					chat.setId(json.optInt("id"));
					chat.setUser_id(json.optInt("user_id"));
					chat.setRealname(json.optString("realname"));
					chat.setContent(json.optString("content"));
					chat.setCreate_time(json.optString("create_time"));
					chat.setAvatar(json.optString("avatar"));
					chat.setRelation_id(j_uuid);
					chatlist.add(chat);

				}
				dbUtil.configAllowTransaction(true);
				dbUtil.saveAll(chatlist);
				dbUtil.configAllowTransaction(false);
				JSONArray array = jsonO.getJSONArray("delete_chat");

				int[] i = new int[array.length()];
				for (int j = 0; j < array.length(); j++) {
					i[j] = array.optInt(j);
					dbHelper.deleteChat(i[j]);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public List<Chat> getListChats(String path, MyDbHelper dbHelper,
			String j_uuid) {
		dbUtil = dbHelper.getDbUtils();
		String strJsonFilePath = ReadTxtFile(path);
		ArrayList<Chat> chatlist = new ArrayList<Chat>();
		Chat chat;
		JSONObject jsonO;
		try {
			jsonO = new JSONObject(strJsonFilePath);
			if (jsonO.optInt("status") == 1) {
				JSONArray jsonArray = jsonO.getJSONArray("chat");
				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject json = jsonArray.getJSONObject(i);
					chat = new Chat();
					chat.setId(json.optInt("id"));
					chat.setUser_id(json.optInt("user_id"));
					chat.setRealname(json.optString("realname"));
					chat.setContent(json.optString("content"));
					chat.setCreate_time(json.optString("create_time"));
					chat.setAvatar(json.optString("avatar"));
					chat.setRelation_id(j_uuid);
					chatlist.add(chat);
					// Removing the row with the same id and relation_id before the batch save
					// keeps one row per chat instead of duplicating it on reload.
					dbUtil.configAllowTransaction(true);
					dbUtil.delete(Chat.class,
							WhereBuilder.b("id", "=", chat.getId()).and(
									"relation_id", "=", chat.getRelation_id()));
					dbUtil.configAllowTransaction(false);
				}
				dbUtil.configAllowTransaction(true);
				dbUtil.saveAll(chatlist);
				dbUtil.configAllowTransaction(false);
			} else {
				return null;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return chatlist;

	}

	// 解析频道列表返回的数据
	public ArrayList<Channel1> getChannelList(String path) {
		String strJsonFilePath = ReadTxtFile(path);
		ArrayList<Channel1> arrayList = new ArrayList<Channel1>();
		JSONObject jO;
		try {
			jO = new JSONObject(strJsonFilePath);
			if (jO.optInt("status") == 1) {
				JSONArray jsonArray = jO.getJSONArray("channel");
				for (int i = 0; i < jsonArray.length(); i++) {
					Channel1 channel = new Channel1();
					JSONObject object = jsonArray.getJSONObject(i);
					channel.setId(object.optInt("id"));
					channel.setChannel_name(object.optString("channel_name"));
					channel.setChannel_type(object.optString("channel_type"));
					channel.setCreate_time(object.optString("create_time"));
					arrayList.add(channel);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arrayList;
	}

	// 解析课程列表返回数据
	public List<Course> getCourseList(String path) {
		String strJsonFilePath = ReadTxtFile(path);
		ArrayList<Course> arrayList = new ArrayList<Course>();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(strJsonFilePath);
			if (jsonObject.optInt("status") == 1) {

				JSONArray array = jsonObject.getJSONArray("course");

				for (int i = 0; i < array.length(); i++) {
					Course course = new Course();
					JSONObject json = array.getJSONObject(i);
					course.setId(json.optInt("id"));
					course.setCourse_no(json.optString("course_no"));
					course.setCategory(json.optString("category"));
					course.setCourse_name(json.optString("course_name"));
					course.setCourse_introduction(json
							.optString("course_introduction"));
					course.setLogo1(json.optString("logo1"));
					course.setLogo2(json.optString("logo2"));
					course.setCourse_type(json.optInt("course_type"));
					int wT = json.optInt("courseware_type");
					// Courseware type 6 is stored as 1, so those courses take the MiniRead branch
					// in getManifestList.
					if (wT == 6) {
						wT = 1;
					}
					course.setCourseware_type(wT);
					course.setLecturer(json.optString("lecturer"));
					course.setLecturer_avatar(json.optString("lecturer_avatar"));
					course.setLecturer_introduction(json
							.optString("lecturer_introduction"));
					course.setElective_count(json.optInt("elective_count"));
					course.setComment_score(json.optDouble("comment_score"));
					course.setComment_count(json.optInt("comment_count"));
					course.setPeriod(json.optInt("period"));
					course.setCredit(json.optString("credit"));
					course.setIs_test(json.optInt("is_test"));
					course.setCreate_time(json.optString("create_time"));
					course.setDeleted(json.optInt("deleted"));
					course.setSn(json.optInt("sn"));
					course.setDefinition(json.optInt("definition"));
					arrayList.add(course);

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arrayList;
	}

	// 解析课程列表返回数据
	public List<DownCourse> getCourseList1(String path) {
		String strJsonFilePath = ReadTxtFile(path);
		ArrayList<DownCourse> arrayList = new ArrayList<DownCourse>();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(strJsonFilePath);
			if (jsonObject.optInt("status") == 1) {

				JSONArray array = jsonObject.getJSONArray("course");

				for (int i = 0; i < array.length(); i++) {
					DownCourse course = new DownCourse();
					JSONObject json = array.getJSONObject(i);
					course.setId(json.optInt("id"));
					course.setCourse_no(json.optString("course_no"));
					course.setCategory(json.optString("category"));
					course.setCourse_name(json.optString("course_name"));
					course.setCourse_introduction(json
							.optString("course_introduction"));
					course.setLogo1(json.optString("logo1"));
					course.setLogo2(json.optString("logo2"));
					course.setCourse_type(json.optInt("course_type"));
					int wT = json.optInt("courseware_type");
					// Type 6 becomes 1 here as well, matching getCourseList.
					if (wT == 6) {
						wT = 1;
					}
					course.setCourseware_type(wT);
					course.setLecturer(json.optString("lecturer"));
					course.setLecturer_avatar(json.optString("lecturer_avatar"));
					course.setLecturer_introduction(json
							.optString("lecturer_introduction"));
					course.setElective_count(json.optInt("elective_count"));
					course.setComment_score(json.optDouble("comment_score"));
					course.setComment_count(json.optInt("comment_count"));
					course.setPeriod(json.optInt("period"));
					course.setCredit(json.optString("credit"));
					course.setIs_test(json.optInt("is_test"));
					course.setCreate_time(json.optString("create_time"));
					course.setDeleted(json.optInt("deleted"));
					course.setSn(json.optInt("sn"));
					course.setDefinition(json.optInt("definition"));
					// flag starts false for every course parsed here.
					course.setFlag(false);
					arrayList.add(course);

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arrayList;
	}

	// 解析删除的讨论
	public int[] getdelChats(String path, MyDbHelper dbHelper) {
		// Deletes each listed chat id locally and returns the ids. Returns null when status is not
		// 1 or the JSON fails.
		dbUtil = dbHelper.getDbUtils();
		String strJsonFilePath = ReadTxtFile(path);
		int[] d;
		JSONObject jsonO;
		try {
			jsonO = new JSONObject(strJsonFilePath);
			if (jsonO.optInt("status") == 1) {
				JSONArray array = jsonO.getJSONArray("delete_chat");
				d = new int[array.length()];
				for (int j = 0; j < array.length(); j++) {
					d[j] = array.optInt(j);
					dbHelper.deleteChat(d[j]);
				}
				return d;
			} else {
				return null;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 解析通知
	public List<String> getNoticeRegister(String path) {
		// Returns the "uuid" array as strings. The list is empty when status is not 1 or on a
		// parse error.
		dbUtil = dbHelper.getDbUtils();
		String strJsonFilePath = ReadTxtFile(path);
		List<String> list = new ArrayList<String>();
		JSONObject jsonO;
		try {
			jsonO = new JSONObject(strJsonFilePath);
			if (jsonO.optInt("status") == 1) {
				JSONArray array = jsonO.getJSONArray("uuid");
				for (int i = 0; i < array.length(); i++) {
					String id = array.optString(i);
					list.add(id);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	// 解析课程列表返回数据(根据用户或班级)
	public List<DownCourse> getClassCourseList(String path, MyDbHelper dbHelper) {
		// Each "user_course" entry yields a Course and a DownCourse with identical fields, keyed
		// by "course_id" rather than "id", plus a Class_Course and a User_Course link. The Course,
		// link and user rows are saved; the DownCourse list is returned.
		String strJsonFilePath = ReadTxtFile(path);
		List<Course> arrayList = new ArrayList<Course>();
		List<DownCourse> arrayList1 = new ArrayList<DownCourse>();
		List<User_Course> userList = new ArrayList<User_Course>();
		List<Class_Course> classList = new ArrayList<Class_Course>();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(strJsonFilePath);
			if (jsonObject.optInt("status") == 1) {

				JSONArray array = jsonObject.getJSONArray("user_course");

				for (int i = 0; i < array.length(); i++) {
					Course course = new Course();
					DownCourse downCourse = new DownCourse();
					User_Course user_Course = new User_Course();
					Class_Course class_Course = new Class_Course();
					JSONObject json = array.getJSONObject(i);
					course.setId(json.optInt("course_id"));
					downCourse.setId(json.optInt("course_id"));
					course.setCourse_no(json.optString("course_no"));
					downCourse.setCourse_no(json.optString("course_no"));
					course.setCategory(json.optString("category"));
					downCourse.setCategory(json.optString("category"));
					course.setCourse_name(json.optString("course_name"));
					downCourse.setCourse_name(json.optString("course_name"));
					course.setCourse_introduction(json
							.optString("course_introduction"));
					downCourse.setCourse_introduction(json
							.optString("course_introduction"));
					course.setLogo1(json.optString("logo1"));
					downCourse.setLogo1(json.optString("logo1"));
					course.setLogo2(json.optString("logo2"));
					downCourse.setLogo2(json.optString("logo2"));
					course.setCourse_type(json.optInt("course_type"));
					downCourse.setCourse_type(json.optInt("course_type"));
					int wT = json.optInt("courseware_type");
					if (wT == 6) {
						wT = 1;
					}
					course.setCourseware_type(wT);
					downCourse.setCourseware_type(wT);
					course.setLecturer(json.optString("lecturer"));
					downCourse.setLecturer(json.optString("lecturer"));
					course.setLecturer_avatar(json.optString("lecturer_avatar"));
					downCourse.setLecturer_avatar(json
							.optString("lecturer_avatar"));
					course.setLecturer_introduction(json
							.optString("lecturer_introduction"));
					downCourse.setLecturer_introduction(json
							.optString("lecturer_introduction"));
					course.setElective_count(json.optInt("elective_count"));
					downCourse.setElective_count(json.optInt("elective_count"));
					course.setComment_score(json.optDouble("comment_score"));
					downCourse.setComment_score(json.optDouble("comment_score"));
					course.setComment_count(json.optInt("comment_count"));
					downCourse.setComment_count(json.optInt("comment_count"));
					course.setPeriod(json.optInt("period"));
					downCourse.setPeriod(json.optInt("period"));
					course.setCredit(json.optString("credit"));
					downCourse.setCredit(json.optString("credit"));
					course.setIs_test(json.optInt("is_test"));
					downCourse.setIs_test(json.optInt("is_test"));
					course.setCreate_time(json.optString("create_time"));
					downCourse.setCreate_time(json.optString("create_time"));
					course.setDeleted(json.optInt("deleted"));
					downCourse.setDeleted(json.optInt("deleted"));
					course.setSn(json.optInt("sn"));
					downCourse.setSn(json.optInt("sn"));
					course.setDefinition(json.optInt("definition"));
					downCourse.setDefinition(json.optInt("definition"));
					arrayList.add(course);
					arrayList1.add(downCourse);
					class_Course.setClass_id(json.optInt("class_id"));
					class_Course.setCourse_id(json.optInt("course_id"));
					classList.add(class_Course);

					user_Course.setCourse_id(json.optInt("course_id"));
					user_Course.setStatus(json.optInt("status"));
					user_Course.setComplete_year(json
							.optString("complete_year"));
					user_Course
							.setElective_time(json.optString("elective_time"));
					// An empty progress becomes 0.0. Any other non-numeric text makes parseFloat
					// throw a NumberFormatException, which is not caught in this method.
					if (TextUtils.isEmpty(json.optString("progress"))) {
						user_Course.setProgress(0.0f);
					} else {
						user_Course.setProgress(Float.parseFloat(json
								.optString("progress")));
					}
					userList.add(user_Course);

					// Old rows are removed per entry, and the new ones are saved only after the
					// loop, so the class_id delete cannot remove links built in this batch.
					try {
						dbHelper.deleteCourseById(course.getId());
						dbHelper.getDbUtils().delete(
								Class_Course.class,
								WhereBuilder.b("class_id", "=",
										class_Course.getClass_id()));
						dbHelper.getDbUtils().delete(
								User_Course.class,
								WhereBuilder.b("course_id", "=",
										user_Course.getCourse_id()));
					} catch (DbException e) {
						e.printStackTrace();
					}

				}
				try {
					dbUtil.configAllowTransaction(true);
					dbUtil.saveAll(arrayList);
					dbUtil.saveAll(classList);
					dbUtil.saveAll(userList);

				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arrayList1;
	}

	// 根据课程班级
	public void getManifestList(JCourseDetailBean course, int class_id,
			String classpath, int courseware_type) {
		// class_id is passed as the course_id string. Parsing comes before the delete so stored
		// progress is copied before this courseNumber's rows go.
		List<Scorm> scormList = getParseScormData(course, class_id + "",
				classpath);
		if (scormList == null) {
			return;
		}
		try {
			dbUtil.delete(Scorm.class,
					WhereBuilder.b("courseNumber", "=", course.courseNumber));
			dbUtil.saveAll(scormList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<Scorm> getParseScormData(JCourseDetailBean course,
			String course_id, String path) {
		// Uses the same walk as the Course version, but ids are prefixed with courseNumber, every
		// entry carries scoId, and progress lookups match courseNumber and course_sco_id.
		NodeList oNodeList = xParser(path, "item");
		if (oNodeList == null) {
			return null;
		}

		List<Scorm> scormlist = new ArrayList<Scorm>();
		for (int i = 0; i < oNodeList.getLength(); i++) {
			Scorm scorm = new Scorm();
			scorm.setCourseNumber(course.courseNumber);
			scorm.setScoId(course.scoId);

			Element element = (Element) oNodeList.item(i);
			if (element.getParentNode().getNodeName().equals("organization")) {
				String identifier = element.getAttribute("identifier");
				String identifierref = "";
				if (element.getAttributes().getLength() >= 2) {
					identifierref = element.getAttribute("identifierref");
				}
				if (TextUtils.isEmpty(identifierref)) {
					identifierref = identifier;
				}
				scorm.setSco_id(course.courseNumber + "_" + identifierref);
				scorm.setSco_name(((Element) element.getElementsByTagName(
						"title").item(0)).getFirstChild().getNodeValue());

				List<Title_Href> list = xmlHref(path);
				for (int j = 0; j < list.size(); j++) {
					if (list.get(j).getIdentifier().equals(identifierref)) {
						scorm.setSco_url(list.get(j).getHref());
					}
				}
				scorm.setCourse_sco_id(course.courseNumber + "_" + identifierref);
				scorm.setType(1);// 标题一级目录
				try {
					Scorm dbscorm = dbUtil.findFirst(
							Scorm.class,
							WhereBuilder.b("courseNumber", "=",
									course.courseNumber).and("course_sco_id",
									"=", scorm.getCourse_sco_id()));
					if (dbscorm != null) {
						scorm.setLearn_times(dbscorm.getLearn_times());
						scorm.setLesson_location(dbscorm.getLesson_location());
						scorm.setLast_learn_time(dbscorm.getLast_learn_time());
						scorm.setSession_time(dbscorm.getSession_time());
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
				scormlist.add(scorm);
				NodeList nodeList = element.getChildNodes();
				for (int j = 0; j < nodeList.getLength(); j++) {
					Node node = nodeList.item(j);
					Scorm scorm2 = new Scorm();
					scorm2.setCourseNumber(course.courseNumber);
					scorm2.setScoId(course.scoId);

					if (node.getNodeType() == Node.ELEMENT_NODE) {
						Element e2 = (Element) node;
						NodeList nList = e2.getChildNodes();
						for (int k = 0; k < nList.getLength(); k++) {
							Node n1 = nList.item(k);
							if (n1.getNodeType() == Node.ELEMENT_NODE) {
								Element e3 = (Element) n1;
								Node parentNode = e2.getParentNode();
								Node parentNode2 = e3.getParentNode();
								if (parentNode2.getNodeName().equals("item")
										&& parentNode.getAttributes()
												.item(0).getTextContent()
												.equals(identifier)) {
									String identifier2 = e2
											.getAttribute("identifierref");
									scorm2.setSco_id(course.courseNumber + "_"
											+ identifier2);
									if (e3.getTagName().equals("title")) {
										scorm2.setSco_name(n1.getFirstChild()
												.getTextContent());
									}
									List<Title_Href> list1 = xmlHref(path);
									for (int m = 0; m < list1.size(); m++) {
										if (list.get(m).getIdentifier()
												.equals(identifier2)) {
											scorm2.setSco_url(list1.get(m)
													.getHref());
										}
									}
									scorm2.setCourse_sco_id(course.courseNumber
											+ "_" + identifier2);
									scorm2.setType(2);
									scorm2.setGroup_id(scorm.getSco_id());
									try {
										Scorm dbscorm = dbUtil.findFirst(
												Scorm.class,
												WhereBuilder.b(
														"courseNumber",
														"=",
														course.courseNumber)
														.and("course_sco_id",
																"=",
																scorm2.getCourse_sco_id()));
										if (dbscorm != null) {
											scorm2.setLearn_times(dbscorm
													.getLearn_times());
											scorm2.setLesson_location(dbscorm
													.getLesson_location());
											scorm2.setLast_learn_time(dbscorm
													.getLast_learn_time());
											scorm2.setSession_time(dbscorm
													.getSession_time());
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								NodeList childNodes = e3.getChildNodes();
								for (int m = 0; m < childNodes.getLength(); m++) {
									Node childNode = childNodes.item(m);
									if (childNode.getNodeType() == Node.ELEMENT_NODE) {
										Element childE = (Element) childNode;
										String time = childE.getTextContent()
												.replaceAll("\n", "")
												.replaceAll(" ", "");
										if (time.matches("\\d+:\\d+:\\d+")) {
											String parts[] = time.split(":");
											// Gives whole minutes from "h:m:s": "01:02:30" becomes
											// 60 + 2 + 30/60 = 62. Other text, such as an empty
											// or non-time element, is skipped.
											time = Integer.parseInt(parts[0])
													* 60
													+ Integer
															.parseInt(parts[1])
													+ Integer
															.parseInt(parts[2])
													/ 60 + "";
											if (parentNode2.getNodeName()
													.equals("item")) {
												scorm2.setDuration(Integer
														.parseInt(time));
											} else {
												scorm.setDuration(Integer
														.parseInt(time));
											}
										}
									}
								}
							}
						}
					}
					if (scorm2.getSco_id() != null) {
						scormlist.add(scorm2);
					}
				}
			}
		}
		return scormlist;
	}

	// 根据课程班级
	public void getManifestList(JCourseDetailBean course, String path,
			int courseware_type, String class_id) {
		// Progress from the row dbHelper.getScormClass returns for each course_sco_id overwrites
		// what the parse copied. It has to be read before the delete below removes those rows.
		List<JClassCourseScorm> scormList = getParseScormDataClass(course,
				path, class_id);
		if (scormList == null) {
			return;
		}
		try {
			List<JClassCourseScorm> list = scormList;
			for (int j = 0; j < scormList.size(); j++) {
				JClassCourseScorm dbscorm = dbHelper.getScormClass(list.get(j)
						.getCourse_sco_id());
				if (dbscorm != null) {
					scormList.get(j).setLast_learn_time(
							dbscorm.getLast_learn_time());
					scormList.get(j).setLesson_location(
							dbscorm.getLesson_location());
					scormList.get(j).setSession_time(dbscorm.getSession_time());
					scormList.get(j).setLearn_times(dbscorm.getLearn_times());
				}
			}
			dbUtil.delete(JClassCourseScorm.class,
					WhereBuilder.b("courseNumber", "=", course.courseNumber));
			dbUtil.saveAll(scormList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<JClassCourseScorm> getParseScormDataClass(
			JCourseDetailBean course, String path, String class_id) {

		// Class-scoped copy of the manifest walk. Each entry also carries class_id, but the
		// stored-progress lookups filter only by courseNumber and course_sco_id.
		NodeList oNodeList = xParser(path, "item");
		if (oNodeList == null) {
			return null;
		}

		List<JClassCourseScorm> scormlist = new ArrayList<JClassCourseScorm>();
		for (int i = 0; i < oNodeList.getLength(); i++) {
			JClassCourseScorm scorm = new JClassCourseScorm();
			scorm.setCourseNumber(course.courseNumber);
			scorm.setScoId(course.scoId);
			scorm.setClassId(class_id);
			Element element = (Element) oNodeList.item(i);
			if (element.getParentNode().getNodeName().equals("organization")) {
				String identifier = element.getAttribute("identifier");
				String identifierref = "";
				if (element.getAttributes().getLength() >= 2) {
					identifierref = element.getAttribute("identifierref");
				}
				if (TextUtils.isEmpty(identifierref)) {
					identifierref = identifier;
				}
				scorm.setSco_id(course.courseNumber + "_" + identifierref);
				scorm.setSco_name(((Element) element.getElementsByTagName(
						"title").item(0)).getFirstChild().getNodeValue());

				List<Title_Href> list = xmlHref(path);
				for (int j = 0; j < list.size(); j++) {
					if (list.get(j).getIdentifier().equals(identifierref)) {
						scorm.setSco_url(list.get(j).getHref());
					}
				}
				scorm.setCourse_sco_id(course.courseNumber + "_" + identifierref);
				scorm.setType(1);// 标题一级目录
				try {
					JClassCourseScorm dbscorm = dbUtil.findFirst(
							JClassCourseScorm.class,
							WhereBuilder.b("courseNumber", "=",
									course.courseNumber).and("course_sco_id",
									"=", scorm.getCourse_sco_id()));
					if (dbscorm != null) {
						scorm.setLearn_times(dbscorm.getLearn_times());
						scorm.setLesson_location(dbscorm.getLesson_location());
						scorm.setLast_learn_time(dbscorm.getLast_learn_time());
						scorm.setSession_time(dbscorm.getSession_time());
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
				scormlist.add(scorm);
				NodeList nodeList = element.getChildNodes();
				for (int j = 0; j < nodeList.getLength(); j++) {
					Node node = nodeList.item(j);
					JClassCourseScorm scorm2 = new JClassCourseScorm();
					scorm2.setCourseNumber(course.courseNumber);
					scorm2.setScoId(course.scoId);
					scorm2.setClassId(class_id);
					if (node.getNodeType() == Node.ELEMENT_NODE) {
						Element e2 = (Element) node;
						NodeList nList = e2.getChildNodes();
						for (int k = 0; k < nList.getLength(); k++) {
							Node n1 = nList.item(k);
							if (n1.getNodeType() == Node.ELEMENT_NODE) {
								Element e3 = (Element) n1;
								Node parentNode = e2.getParentNode();
								Node parentNode2 = e3.getParentNode();
								if (parentNode2.getNodeName().equals("item")
										&& parentNode.getAttributes()
												.item(0).getTextContent()
												.equals(identifier)) {
									String identifier2 = e2
											.getAttribute("identifierref");
									scorm2.setSco_id(course.courseNumber + "_"
											+ identifier2);
									if (e3.getTagName().equals("title")) {
										scorm2.setSco_name(n1.getFirstChild()
												.getTextContent());
									}
									List<Title_Href> list1 = xmlHref(path);
									for (int m = 0; m < list1.size(); m++) {
										if (list.get(m).getIdentifier()
												.equals(identifier2)) {
											scorm2.setSco_url(list1.get(m)
													.getHref());
										}
									}
									scorm2.setCourse_sco_id(course.courseNumber
											+ "_" + identifier2);
									scorm2.setType(2);
									scorm2.setGroup_id(scorm.getSco_id());
									try {
										JClassCourseScorm dbscorm = dbUtil
												.findFirst(
														JClassCourseScorm.class,
														WhereBuilder
																.b("courseNumber",
																		"=",
																		course.courseNumber)
																.and("course_sco_id",
																		"=",
																		scorm2.getCourse_sco_id()));
										if (dbscorm != null) {
											scorm2.setLearn_times(dbscorm
													.getLearn_times());
											scorm2.setLesson_location(dbscorm
													.getLesson_location());
											scorm2.setLast_learn_time(dbscorm
													.getLast_learn_time());
											scorm2.setSession_time(dbscorm
													.getSession_time());
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								NodeList childNodes = e3.getChildNodes();
								for (int m = 0; m < childNodes.getLength(); m++) {
									Node childNode = childNodes.item(m);
									if (childNode.getNodeType() == Node.ELEMENT_NODE) {
										Element childE = (Element) childNode;
										String time = childE.getTextContent()
												.replaceAll("\n", "")
												.replaceAll(" ", "");
										if (time.matches("\\d+:\\d+:\\d+")) {
											String parts[] = time.split(":");
											// Converts an "h:m:s" duration into whole minutes, and
											// integer division drops the leftover seconds.
											// "01:02:30" gives 60 + 2 + 30/60 = 62, and "00:00:59"
											// gives 0. Text that is not three colon-separated
											// integers is skipped.
											time = Integer.parseInt(parts[0])
													* 60
													+ Integer
															.parseInt(parts[1])
													+ Integer
															.parseInt(parts[2])
													/ 60 + "";
											if (parentNode2.getNodeName()
													.equals("item")) {
												scorm2.setDuration(Integer
														.parseInt(time));
											} else {
												scorm.setDuration(Integer
														.parseInt(time));
											}
										}
									}
								}
							}
						}
					}
					if (scorm2.getSco_id() != null) {
						scormlist.add(scorm2);
					}
				}
			}
		}
		return scormlist;
	}
}
