/*
 * Keeps one SQLite database per logged-in user and wraps every read and write the app makes to it:
 * notices, chat and photo rows, course catalogues, elective and class courses, SCORM study
 * records, and the download queues for resources and course items. getInstance opens the file
 * named after the user_id in the "config" preferences and creates all tables on first use;
 * releaseInstance drops the singleton so the next call opens the file of whoever is logged in
 * then. Most methods run one query through xUtils DbUtils or raw SQL, print and swallow any
 * DbException, and return a default (false, 0, -1, null or an empty list). Download rows move
 * between numeric status codes through the update, onPause, startDownload and PauseDownload
 * methods, and the list and count methods select rows by those codes.
 */
package com.callerix.cloudclassroom_gxy.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;

import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.bean.Channel;
import com.callerix.cloudclassroom_gxy.bean.Chat;
import com.callerix.cloudclassroom_gxy.bean.Class_Course;
import com.callerix.cloudclassroom_gxy.bean.Course;
import com.callerix.cloudclassroom_gxy.bean.DownCourse;
import com.callerix.cloudclassroom_gxy.bean.Download_Course;
import com.callerix.cloudclassroom_gxy.bean.Download_resource;
import com.callerix.cloudclassroom_gxy.bean.GroupList;
import com.callerix.cloudclassroom_gxy.bean.JClassCourseScorm;
import com.callerix.cloudclassroom_gxy.bean.MiniRead;
import com.callerix.cloudclassroom_gxy.bean.MyMultimedia;
import com.callerix.cloudclassroom_gxy.bean.Notice;
import com.callerix.cloudclassroom_gxy.bean.Photo;
import com.callerix.cloudclassroom_gxy.bean.Resource;
import com.callerix.cloudclassroom_gxy.bean.Scorm;
import com.callerix.cloudclassroom_gxy.bean.User_Class;
import com.callerix.cloudclassroom_gxy.bean.User_Course;
import com.callerix.cloudclassroom_gxy.tools.DateUtil;
import com.callerix.cloudclassroom_gxy.tools.FileUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MyDbHelper {
    private DbUtils dbUtils;//DbUtils是一个数据库操作类


    /**
     * Static and shared by every instance; both getInstance and the constructor reassign it to the
     * same "config" preferences before reading user_id.
     */
    private static SharedPreferences sp;

    /**
     * Suffix of the database file name; the constructor prefixes it with the user_id and an
     * underscore, so user 42 gets "42_CloudClassRoom_JS.db" and each account's data stays in its
     * own file.
     */
    public static final String DBNAME = "CloudClassRoom_JS.db";


    /**
     * Volatile so the double-checked locking in getInstance sees a fully built helper from any
     * thread.
     */
    private static volatile MyDbHelper instance;

    /**
     * Only called from getInstance after a real user_id was found; the passed context serves only
     * to read preferences, while the database itself is opened on the application context.
     */
    private MyDbHelper(Context context) {
        sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        String user_id = sp.getString("user_id", "no");
        // The file name depends on user_id, so switching accounts needs releaseInstance followed
        // by getInstance to open the new user's file.
        dbUtils = DbUtils.create(MyApplication.getAppContext(), user_id + "_" + DBNAME);
        try {
            // Creates each entity's table only when it is absent, so existing rows survive every
            // start; a DbException stops the remaining creations and is only printed.
            dbUtils.createTableIfNotExist(Notice.class);//创建表(如果不存在)
            dbUtils.createTableIfNotExist(User_Course.class);
            dbUtils.createTableIfNotExist(Course.class);
            dbUtils.createTableIfNotExist(Channel.class);
            dbUtils.createTableIfNotExist(Download_Course.class);
            dbUtils.createTableIfNotExist(Resource.class);
            dbUtils.createTableIfNotExist(Chat.class);
            dbUtils.createTableIfNotExist(Class_Course.class);
            dbUtils.createTableIfNotExist(MyMultimedia.class);
            dbUtils.createTableIfNotExist(Photo.class);
            dbUtils.createTableIfNotExist(Scorm.class);

            dbUtils.createTableIfNotExist(MiniRead.class);
            dbUtils.createTableIfNotExist(User_Class.class);
            dbUtils.createTableIfNotExist(Download_resource.class);
            dbUtils.createTableIfNotExist(JClassCourseScorm.class);


        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //单例模式
    public static MyDbHelper getInstance(Context context) {
        // Double-checked locking: the unsynchronized test skips the lock on the common path, and
        // the second test inside the lock stops two threads from both building a helper.
        if (instance == null) {
            synchronized (MyDbHelper.class) {
                if (instance == null) {
                    sp = context.getSharedPreferences(
                            "config", Context.MODE_PRIVATE);
                    // "no" is the default when no user_id is stored; in that case no helper is
                    // built and this method returns null, so callers must check the result before
                    // login.
                    String user_id = sp.getString("user_id", "no");
                    if (!user_id.equals("no"))
                        instance = new MyDbHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Clears the singleton without closing anything; the next getInstance call rebuilds it from
     * the user_id stored at that moment.
     */
    public static void releaseInstance() {
        instance = null;
    }

    //获取dbUtils
    public DbUtils getDbUtils() {
        return dbUtils;
    }

    //判断Notice是否存在
    public boolean isNoticeWith(int id) {
        try {
            // Finds at most one row with this id; a query failure is reported as false, the same
            // as "not found".
            Notice entity = dbUtils.findFirst(Selector.from(Notice.class)
                    .where("id", "=", id));
            if (entity != null)
                return true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    //更新Notice的内容和创建时间
    public void updateIsContent(Notice notice) {

        // Bind order must match the placeholders: content, then create_time, then the id that
        // picks the row.
        Object[] bindArgs = {notice.getContent(), notice.getCreate_time(), notice.getId()};//需要更新的字段
        dbUtils.getDatabase().execSQL("update notice set content=?,create_time=? where id=?", bindArgs);
    }

    /**
     * 根据uuid获取消息列表
     *
     * @param keyword uuid
     * @return
     */
    public List<Notice> getNoticeList(String keyword) {
        List<Notice> list = new ArrayList<>();
        try {
            // Sorted by id with the descending flag set, so the highest id comes first; the empty
            // default list is only returned when findAll throws.
            list = dbUtils.findAll(Selector.from(Notice.class).where("uuid", "=", keyword).orderBy("id", true));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    //根据user_id获取头像
    public String getAvatar(int userId) {
        // The inner query keeps one row per distinct user_id and avatar pair; the outer filter
        // then leaves that user's pairs, and the avatar of the first returned row is used. A user
        // who has used two avatars yields two rows, so only the first is read.
        String sql = "select * from (select * from chat group by user_id,avatar order by create_time desc) where user_id=" + userId;

        try {
            List<Chat> list = dbUtils.findAll(Chat.class, sql);
            if (list != null && list.size() > 0) {
                Chat chat = list.get(0);
                return chat.getAvatar();
            }
        } catch (DbException e) {
        }
        // Reached both when no chat row exists for the user and when the query fails, so callers
        // get an empty string rather than null.
        return "";
    }

    //获取新消息的数量
    public int getIntNewNotice(String uuid) {
        List<Notice> list = null;
        try {
            // Counts notices of this uuid whose is_read is 0; the size of the result is the count,
            // and a failed query gives 0.
            list = dbUtils.findAll(Selector.from(Notice.class).where("is_read", "=", "0").and("uuid", "=", uuid));
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (list != null && list.size() > 0)
            return list.size();
        return 0;
    }

    //根据id获取Notice是否阅读状态
    public int getIsRead(int messageId) {
        // Defaults to 0 so a missing notice reads the same as an unread one.
        int isRead = 0;
        try {
            Notice n = dbUtils.findFirst(Selector.from(Notice.class).where("id", "=", messageId));
            if (n != null)
                isRead = n.getIs_read();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return isRead;
    }

    //更新Notice是否阅读的状态
    public void updateIsRead(int messageId) {

        // Sets the flag to 1, the value getIntNewNotice excludes, so a notice marked here stops
        // counting as new.
        String sql = "update notice set is_read = 1 where id = '" + messageId + "'";
        try {
            dbUtils.execNonQuery(sql);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //判断课程是否存在
    public boolean isCourseHave(int courseId) {
        try {
            Course entity = dbUtils.findFirst(Selector.from(Course.class).where("id", "=", courseId));
            if (entity != null)
                return true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    //删除课程
    public boolean deleteCourseById(int courseId) {
        try {
            // Turns on transaction support in DbUtils before the delete; the method returns true
            // when no exception occurs, even if no row had that id.
            dbUtils.configAllowTransaction(true);
            dbUtils.delete(Course.class, WhereBuilder.b("id", "=", courseId));
            return true;
        } catch (DbException e) {

            e.printStackTrace();
        }
        return false;
    }

    //获取photo数量
    public int getPhotoSize(String id2) {
        try {
            // Returns the number of photos sharing this relation_id, or 0 on failure.
            List<Photo> list = dbUtils.findAll(Selector.from(Photo.class).where("relation_id", "=", id2));
            if (list != null) {
                return list.size();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return 0;
    }

    //根据id 查找课程
    public Course findCourseById(int courseId) {
        try {
            // Unlike getCourseHave, rows whose deleted column is not 0 are skipped, so a
            // soft-deleted course yields null here.
            List<Course> list = dbUtils.findAll(Selector.from(Course.class).where("id", "=", courseId).and(WhereBuilder.b("deleted", "=", 0)));
            if (list != null && list.size() > 0) {
                Course course = list.get(0);
                return course;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    //获取最后一条photo数据id
    public int getMacPhotoId(String id2) {
        int id = 0;
        try {
            // Descending by id, so the first element holds the largest photo id for this relation;
            // 0 means there are no photos or the query failed.
            List<Photo> list = dbUtils.findAll(Selector.from(Photo.class).where("relation_id", "=", id2).orderBy("id", true));
            if (list != null && list.size() > 0) {
                Photo p = list.get(0);
                id = p.getId();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return id;
    }

    //获取收藏列表
    public ArrayList<GroupList> getGroupList() {
        // Always returns a non-null list: query results are copied into it only when present.
        ArrayList<GroupList> list = new ArrayList<GroupList>();
        try {
            List<GroupList> result = dbUtils.findAll(Selector.from(GroupList.class));
            if (result != null)
                list.addAll(result);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    //获取课件
    public List<Resource> getResource(boolean flag) {
        List<Resource> list = new ArrayList<Resource>();
        try {
            // flag true returns every resource; false returns only resources with a
            // download_resource row at status 3, newest create_time first.
            if (flag) {

                list = dbUtils.findAll(Resource.class);

            } else {
                list = dbUtils.findAll(Resource.class, "select resource.* from resource inner join download_resource on download_resource.resource_id=resource.id where download_resource.status = 3 order by resource.create_time desc");
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        return list;
    }

    //获取课程列表
    public List<Course> getCourseList() {

        List<Course> list = new ArrayList<Course>();
        try {

            list = dbUtils.findAll(Selector.from(Course.class));

        } catch (DbException e) {
            e.printStackTrace();
        }

        return list;
    }

    //获取收藏列表的具体内容
    public List<Resource> getResources(String id) {
        List<Resource> list = null;
        try {
            // Returns null instead of an empty list when the query throws, unlike most list
            // getters here.
            list = dbUtils.findAll(Selector.from(Resource.class).where("category", "=", id));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    //获取photo
    public Photo getPhoto(int id, String relation_id) {
        Photo photo = null;

        try {
            // Both conditions must hold; "==" is accepted by SQLite as equality, so this matches
            // the same rows as "=".
            List<Photo> list = dbUtils.findAll(Selector.from(Photo.class).where("relation_id", "=", relation_id).and("id", "==", id));
            if (list != null && list.size() > 0) {
                photo = list.get(0);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return photo;
    }

    //获取所有Photo
    public List<Photo> getPhotos(int minId, String id2) {

        try {

            // The parameter is used as a row limit, not as an id bound: with minId 20 the 20
            // photos with the highest ids for this relation are returned, newest first.
            List<Photo> list = dbUtils.findAll(Selector.from(Photo.class).where("relation_id", "=", id2).orderBy("id", true).limit(minId));
            if (list != null) {

                return list;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        return null;
    }

    //判断被选中的课程是否存在
    public boolean isUserCourseHave(int courseId) {
        try {
            // Checks the elective table by course_id, not by the row's own id.
            User_Course entity = dbUtils.findFirst(Selector.from(User_Course.class).where("course_id", "=", courseId));
            if (entity != null)
                return true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    //判断是否有Chat
    public boolean getChatSize(String id) {
        try {
            // True when at least one chat row has this relation_id; false on empty result or
            // failure.
            List<Chat> list = dbUtils.findAll(Selector.from(Chat.class).where("relation_id", "=", id));
            if (list != null) {
                if (list.size() > 0)
                    return true;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    //获取所有Chat
    public List<Chat> getChats(int minId, String id2) {

        try {

            // As in getPhotos, minId is the maximum number of rows, taken from the highest ids
            // downward.
            List<Chat> list = dbUtils.findAll(Selector.from(Chat.class).where("relation_id", "=", id2).orderBy("id", true).limit(minId));
            if (list != null) {

                return list;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    //删除单个chat
    public void deleteChat(int id) {
        try {
            // Deletes by primary id only, without checking relation_id.
            dbUtils.delete(Chat.class, WhereBuilder.b("id", "==", id));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //获取最后一个id
    public int getMacChatId(String id2) {
        int id = 0;
        try {
            // Descending order puts the largest chat id first; 0 is returned when there is none.
            List<Chat> list = dbUtils.findAll(Selector.from(Chat.class).where("relation_id", "=", id2).orderBy("id", true));
            if (list.size() > 0 && list != null) {
                Chat c = list.get(0);
                id = c.getId();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return id;
    }

    //判断是否存在chat
    public boolean getdelchat(int id, String relation_id) {
        try {
            // Used to test whether a chat row still exists for both this id and relation before
            // acting on it.
            List<Chat> lists = dbUtils.findAll(Selector.from(Chat.class).where("id", "==", id).and("relation_id", "=", relation_id));
            if (lists != null) {
                if (lists.size() > 0)
                    return true;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    //获取被选择的课程
    public User_Course findUserCourseById(int courseId) {
        try {
            // Several rows may share a course_id; only the first returned is used, and null means
            // none or a failed query.
            List<User_Course> list = dbUtils.findAll(Selector.from(User_Course.class).where("course_id", "=", courseId));
            if (list != null && list.size() > 0) {
                User_Course user_Course = list.get(0);
                return user_Course;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    //获取赞的数量
    public int getZanCount(int photoId) {
        int num = 0;
        try {
            // Reads zan_count of the photo with this id, defaulting to 0.
            List<Photo> list = dbUtils.findAll(Selector.from(Photo.class).where("id", "==", photoId));
            if (list != null && list.size() > 0) {
                num = list.get(0).getZan_count();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return num;
    }

    //点赞
    public void setzan(int photoId, int zan, int zanCount) {
        // Overwrites both columns with the caller's values; the count is not incremented here, so
        // the caller must pass the new total.
        Object[] bindArgs = {zan, zanCount, photoId};
        dbUtils.getDatabase().execSQL("update photo set zan=?,zan_count=? where id=?", bindArgs);
    }

    //获取user_course列表(选课中的课程程序)
    public List<User_Course> getUserCourseList() {

        List<User_Course> course_list = new ArrayList<User_Course>();
        try {
            // Ordered by id descending, so the most recently inserted elective rows come first.
            course_list = dbUtils.findAll(Selector.from(User_Course.class).orderBy("id", true));// 列表
        } catch (DbException e) {
            e.printStackTrace();
        }
        return course_list;
    }

    //根据课程id删除user_course信息
    public boolean deleteUserCourseById(int courseId) {
        // execSQL on the raw database throws unchecked exceptions rather than DbException, which
        // is why this catch takes Exception.
        try {
            String sql = "delete from user_course where course_id=" + courseId;
            dbUtils.getDatabase().execSQL(sql);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //判断是否有此课程,Class
    public boolean isClassCourseHave(int courseId) {
        try {

            // Looks up the class-course table by course_id.
            Class_Course entity = dbUtils.findFirst(Selector.from(Class_Course.class).where("course_id", "=", courseId));
            if (entity != null)
                return true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    //根据课程id 查找被选择的课程,Class
    public Class_Course findClassCourseById(int courseId) {
        try {
            // Returns the first class_course row for the course, or null.
            List<Class_Course> list = dbUtils.findAll(Selector.from(Class_Course.class).where("course_id", "=", courseId));
            if (list != null && list.size() > 0) {
                Class_Course class_course = list.get(0);
                return class_course;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    //获取class_course列表
    public List<Class_Course> getClassCourse() {

        List<Class_Course> course_list = new ArrayList<Class_Course>();
        try {
            // Newest ids first, matching getUserCourseList.
            course_list = dbUtils.findAll(Selector.from(Class_Course.class).orderBy("id", true));// 列表
        } catch (DbException e) {
            e.printStackTrace();
        }
        return course_list;
    }

    //根据课程id删除class_course信息
    public boolean deleteClassCourseById(int courseId) {
        try {
            // Removes every class_course row for this course; true means the statement ran, not
            // that a row was removed.
            String sql = "delete from class_course where course_id=" + courseId;
            dbUtils.getDatabase().execSQL(sql);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Picks one of twelve SQL queries by type and hands it to getList_CourseList, which maps the
     * Course rows to DownCourse objects. typeInt is used by types 3, 8, 9 and 10, typeString only
     * by type 11; any other type passes a null query.
     */
    public List<DownCourse> getCourseList(int type, int typeInt, String typeString) {
        String sql;

        switch (type) {
            case 0:
                // Types 0 to 2 list elective courses with user_course status 0 and course_status
                // 1, newest elective_time first; 1 and 2 further restrict course_type to 0 or 1,
                // and only type 0 also drops courses whose deleted flag is set.
                sql = "select distinct course.* from course inner join user_course on user_course.course_id= course.id where user_course.status = 0 and course.course_status=1 and course.deleted = 0 order by user_course.elective_time desc";
                break;
            case 1:
                sql = "select distinct course.* from course inner join user_course on user_course.course_id= course.id where course.course_type = 0 and user_course.status = 0 and course.course_status=1 order by user_course.elective_time desc";
                break;
            case 2:
                sql = "select distinct course.* from course inner join user_course on user_course.course_id= course.id where course.course_type = 1 and user_course.status = 0 and course.course_status=1 order by user_course.elective_time desc";
                break;
            case 3:
                // Type 3 lists electives with status 1 whose complete_year starts with typeInt,
                // for example typeInt 7 matches "7" and "71" alike.
                sql = "select distinct course.* from course inner join user_course on user_course.course_id= course.id where user_course.status = 1 and user_course.complete_year like '" + typeInt + "%' order by course.course_no";
                break;
            case 4:
                // Type 4 is the same query as getDownCourseList: elective courses that have at
                // least one download_course row through their scorm items, newest download first.
                sql = "select distinct course.* from course inner join user_course on user_course.course_id= course.id inner join scorm on scorm.[course_id] = course.id inner join download_course on download_course.[course_sco_id] = scorm.course_sco_id order by download_course.[create_time] desc";
                break;
            case 5:
                // Type 5 keeps channel 1 courses whose create_time is later than the value
                // DateUtil.getBetweenTime(-30) returns, ordered by channel.sn; types 6 and 7 take
                // channels 2 and 3 with no time limit.
                sql = "select distinct course.* from course inner join channel on channel.course_id= course.id where channel.channel_id = 1 and datetime(create_time) > '" + DateUtil.getBetweenTime(-30) + "'ORDER BY channel.sn";
                break;
            case 6:
                sql = "select distinct course.* from course inner join channel on channel.course_id= course.id where channel.channel_id = 2 ORDER BY channel.sn";
                break;
            case 7:
                sql = "select distinct course.* from course inner join channel on channel.course_id= course.id where channel.channel_id = 3 ORDER BY channel.sn";
                break;
            case 8:
                // category holds comma-separated ids; the four patterns match typeInt in the
                // middle, at the start, at the end, or as the whole value. With typeInt 5,
                // "3,5,9", "5,9", "3,5" and "5" all match, while "15,9" does not.
                sql = "select distinct course.* from course where category like '%," + typeInt + ",%' or category like '" + typeInt + ",%' or category like '%," + typeInt + "' or category like " + typeInt + " order by course.course_no";
                break;
            case 9:
                // Type 9 lists elective courses assigned to the class whose id is typeInt.
                sql = "select distinct course.* from course inner join user_course on user_course.course_id= course.id inner join class_course on class_course.course_id = course.id where class_course.class_id = " + typeInt + " order by course.course_no";
                break;
            case 10:
                // Type 10 builds exactly the same category query as type 8.
                sql = "select distinct course.* from course where category like '%," + typeInt + ",%' or category like '" + typeInt + ",%' or category like '%," + typeInt + "' or category like " + typeInt + " order by course.course_no";
                break;
            case 11:
                // Type 11 matches the lecturer name exactly; sqlEscapeString wraps it in quotes
                // and doubles any embedded quote.
                sql = "select distinct course.* from course where lecturer = " + DatabaseUtils.sqlEscapeString(typeString) + " order by course.course_no";
                break;
            default:
                sql = null;
                break;
        }

        return getList_CourseList(sql);
    }

    /**
     * Runs the downloaded-courses query and copies each Course into a new DownCourse with flag
     * false; a DbException is swallowed silently and leaves the list empty.
     */
    public List<DownCourse> getDownCourseList() {
        List<DownCourse> course_list = new ArrayList<>();
        List<Course> course_listC = new ArrayList<>();
        try {

            course_listC = dbUtils.findAll(Course.class, "select distinct course.* from course inner join user_course on user_course.course_id= course.id inner join scorm on scorm.[course_id] = course.id inner join download_course on download_course.[course_sco_id] = scorm.course_sco_id order by download_course.[create_time] desc");// 列表
            for (int i = 0; i < course_listC.size(); i++) {
                DownCourse course = new DownCourse();
                course.setId(course_listC.get(i).getId());
                course.setCategory(course_listC.get(i).getCategory());
                course.setComment_count(course_listC.get(i).getComment_count());
                course.setComment_score(course_listC.get(i).getComment_score());
                course.setCourse_introduction(course_listC.get(i).getCourse_introduction());
                course.setCourse_name(course_listC.get(i).getCourse_name());
                course.setCourse_no(course_listC.get(i).getCourse_no());
                course.setCourse_type(course_listC.get(i).getCourse_type());
                course.setCourseware_type(course_listC.get(i).getCourseware_type());
                course.setCreate_time(course_listC.get(i).getCreate_time());
                course.setCredit(course_listC.get(i).getCredit());
                course.setDeleted(course_listC.get(i).getDeleted());
                course.setElective_count(course_listC.get(i).getElective_count());
                // Every copy starts unselected; flag is not a Course column.
                course.setFlag(false);
                course.setIs_test(course_listC.get(i).getIs_test());
                course.setLecturer(course_listC.get(i).getLecturer());
                course.setLecturer_avatar(course_listC.get(i).getLecturer_avatar());
                course.setLecturer_introduction(course_listC.get(i).getLecturer_introduction());
                course.setLogo1(course_listC.get(i).getLogo1());
                course.setLogo2(course_listC.get(i).getLogo2());
                course.setPeriod(course_listC.get(i).getPeriod());
                course.setSn(course_listC.get(i).getSn());
                course_list.add(course);
            }
        } catch (DbException e) {
        }
        return course_list;
    }

    /**
     * Shared mapper for every DownCourse list in this class: runs the given SQL as Course rows and
     * copies the listed fields one by one, setting flag false. A failing query returns an empty
     * list without logging.
     */
    public List<DownCourse> getList_CourseList(String sql) {
        List<DownCourse> course_list = new ArrayList<>();
        List<Course> course_listC = new ArrayList<>();
        try {

            course_listC = dbUtils.findAll(Course.class, sql);// 列表
            for (int i = 0; i < course_listC.size(); i++) {
                DownCourse course = new DownCourse();
                course.setId(course_listC.get(i).getId());
                course.setCategory(course_listC.get(i).getCategory());
                course.setComment_count(course_listC.get(i).getComment_count());
                course.setComment_score(course_listC.get(i).getComment_score());
                course.setCourse_introduction(course_listC.get(i).getCourse_introduction());
                course.setCourse_name(course_listC.get(i).getCourse_name());
                course.setCourse_no(course_listC.get(i).getCourse_no());
                course.setCourse_type(course_listC.get(i).getCourse_type());
                course.setCourseware_type(course_listC.get(i).getCourseware_type());
                course.setCreate_time(course_listC.get(i).getCreate_time());
                course.setCredit(course_listC.get(i).getCredit());
                course.setDeleted(course_listC.get(i).getDeleted());
                course.setElective_count(course_listC.get(i).getElective_count());
                course.setFlag(false);
                course.setIs_test(course_listC.get(i).getIs_test());
                course.setLecturer(course_listC.get(i).getLecturer());
                course.setLecturer_avatar(course_listC.get(i).getLecturer_avatar());
                course.setLecturer_introduction(course_listC.get(i).getLecturer_introduction());
                course.setLogo1(course_listC.get(i).getLogo1());
                course.setLogo2(course_listC.get(i).getLogo2());
                course.setPeriod(course_listC.get(i).getPeriod());
                course.setSn(course_listC.get(i).getSn());
                course_list.add(course);
            }
        } catch (DbException e) {
        }
        return course_list;
    }

    //获取选中的课中已完成的课程
    public List<DownCourse> getCourseListYWC(String id) {

        // The year prefix is escaped together with its trailing wildcard, so id "A" matches every
        // complete_year starting with "A".
        return getList_CourseList("select distinct course.* from course inner join user_course on user_course.course_id= course.id where user_course.complete_year like " + DatabaseUtils.sqlEscapeString(id + "%") + " and user_course.status = 1 order by course.course_no");
    }

    //获取课程是否已完成
    public boolean getCourseIsFinish(String courseId) {
        boolean flag = false;
        try {
            // A course counts as finished only when an elective row for it has status 1.
            User_Course user_Course = dbUtils.findFirst(Selector.from(User_Course.class).where("course_id", "=", courseId).and("status", "=", "1"));
            if (user_Course != null) {
                flag = true;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return flag;
    }

    public List<DownCourse> getCourseListGCJT(String id, int id2) {

        // Unlike type 8 of getCourseList, category must equal id2 exactly; the create_time prefix
        // comes from id.
        return getList_CourseList("select distinct course.* from course where course.create_time like " + DatabaseUtils.sqlEscapeString(id + "%") + " and category=" + id2 + " order by course.course_no");
    }


    public void deleteUserCourse() {
        dbUtils.configAllowTransaction(true);
        try {
            // Removes every elective row, not only those of one course.
            dbUtils.execNonQuery("DELETE FROM user_course");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public boolean getdelPhoto(int id) {
        try {
            // True when a photo with this id exists.
            List<Photo> lists = dbUtils.findAll(Selector.from(Photo.class).where("id", "==", id));
            if (lists != null) {
                return lists.size() > 0;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void deletePhoto(int id) {
        try {
            dbUtils.delete(Photo.class, WhereBuilder.b("id", "==", id));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * Replaces the courses of one category: rows matching condition with the same four comma
     * patterns as getCourseList type 8 are deleted, then the given list is inserted. If the delete
     * throws, saveAll is skipped and the old rows remain.
     */
    public void deleteSubjectCourse(int condition, List<Course> courses) {

        String sql = "delete from course where category like '%," + condition + ",%' or category like '" + condition + ",%' or category like '%," + condition + "' or category like " + condition;

        dbUtils.configAllowTransaction(true);
        try {
            dbUtils.execNonQuery(sql);
            dbUtils.saveAll(courses);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    public Course getCourseHave(int courseId) {

        try {
            // Unlike findCourseById, returns the row even when its deleted flag is set.
            Course entity = dbUtils.findFirst(Selector.from(Course.class).where("id", "=", courseId));
            if (entity != null)
                return entity;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    //获取课程信息
    public List<MiniRead> getMiniRead(int courseId) {
        List<MiniRead> list = new ArrayList<MiniRead>();
        try {
            // Missing data and query failure both give an empty list, and failures are not logged.
            list = dbUtils.findAll(MiniRead.class, WhereBuilder.b("course_id", "=", courseId));
        } catch (DbException e) {
        }
        return list;
    }

    /**
     * All scorm items of one course by course_id; empty on failure.
     */
    public List<Scorm> getScorm(int course_id) {
        List<Scorm> list = new ArrayList<Scorm>();
        try {
            list = dbUtils.findAll(Scorm.class, WhereBuilder.b("course_id", "=", course_id));
        } catch (DbException e) {
        }
        return list;
    }

    public void deleteCourse(int course_id, String course_no) {
        // The escaped underscore makes "_" literal, so course 12 matches course_sco_id values
        // starting with "12_" such as "12_3", but not "123_4", which an unescaped "_" wildcard
        // would also match.
        String sql = "delete from download_course where download_course.[course_sco_id] like '" + course_id + "\\_%' escape '\\'";
        dbUtils.getDatabase().execSQL(sql);
        //删除文件
        File dirDelete = new File(MyApplication.getCourseDir(course_no));
        FileUtil.delete(dirDelete);

    }

    public void unelectiveCourse(int course_id, String course_no) {
        try {
            // Removes the elective rows first, then deleteCourse clears download rows and files; a
            // DbException here skips the cleanup.
            dbUtils.delete(User_Course.class, WhereBuilder.b("course_id", "=", course_id));
            deleteCourse(course_id, course_no);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    public List<DownCourse> loadCourseList(String time) {

        // Like getCourseList type 5, but with the caller's time, quoted by sqlEscapeString.
        return getList_CourseList("select distinct course.* from course inner join channel on channel.course_id= course.id where channel.channel_id = 1 and datetime(create_time) > " + DatabaseUtils.sqlEscapeString(time) + " ORDER BY channel.sn");
    }

    public List<DownCourse> loadNYCourseList(String time) {

        // time is inserted as given, so the caller's string must already be a valid SQL expression
        // such as a quoted LIKE pattern.
        return getList_CourseList("select distinct course.* from course inner join channel on channel.course_id= course.id where channel.channel_id = 1 and course.create_time like " + time + " ORDER BY channel.sn");
    }

    public void updateScorm(String coursescoId, int learnTimes) {
        // Rows are matched by course_sco_id, while updateLearnTimes matches by sco_id.
        Object[] bindArgs = {learnTimes, coursescoId};//需要更新的字段
        dbUtils.getDatabase().execSQL("update scorm set learn_times= ? where course_sco_id = ?", bindArgs);
    }

    public void updateCurrentStudyDuration(String coursescoId, int currentStudyDuration) {
        Object[] bindArgs = {currentStudyDuration, coursescoId};//需要更新的字段
        // Overwrites session_time with the given value rather than adding to it.
        dbUtils.getDatabase().execSQL("update scorm set session_time= ? where course_sco_id = ?", bindArgs);
    }

    //获取子课程列表
    public List<Scorm> getChildScorm(String group_id) {
        List<Scorm> list = new ArrayList<Scorm>();
        try {
            // Returns the scorm items whose group_id is the given value; empty on failure.
            list = dbUtils.findAll(Scorm.class, WhereBuilder.b("group_id", "=", group_id));
        } catch (DbException e) {
        }
        return list;
    }

    //获取课程列表MiniRead
    public List<MiniRead> getChildMnRead(String group_id) {
        List<MiniRead> list = new ArrayList<MiniRead>();
        try {
            // Same group lookup as getChildScorm, but on the MiniRead table.
            list = dbUtils.findAll(MiniRead.class, WhereBuilder.b("group_id", "=", group_id));
        } catch (DbException e) {
        }
        return list;
    }

    public int getDownloadStatus(String resource_id) {
        int status = 0;
        try {
            // Returns the status of the first download_resource row for this resource, or 0 when
            // there is none.
            Download_resource download_resource = dbUtils.findFirst(Selector.from(Download_resource.class).where("resource_id", "==", resource_id));

            if (download_resource != null)
                status = download_resource.getStatus();
        } catch (DbException e) {
            e.printStackTrace();
        }

        return status;
    }

    public void deleteResource(String resource_id) {
        try {
            // Deletes only the download record; the resource row stays.
            dbUtils.delete(Download_resource.class, WhereBuilder.b("resource_id", "=", resource_id));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void deleteCourseSco(String course_sco_id) {
        try {
            // Same delete as deleteCourseItem.
            dbUtils.delete(Download_Course.class, WhereBuilder.b("course_sco_id", "=", course_sco_id));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void saveDownloadResource(Download_resource download_resource) {
        try {
            // A plain save, unlike saveDownloadCourse which updates an existing row.
            dbUtils.save(download_resource);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public List<Download_resource> getWaitDownload() {
        try {
            // Resources at status 2, oldest create_time first; null when the query yields no list
            // or fails.
            List<Download_resource> list = dbUtils.findAll(Selector.from(Download_resource.class).where("status", "=", "2").orderBy("create_time"));
            if (list != null) {
                return list;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<Download_Course> getWaitDownloadCourse() {
        try {
            // Course items at status 1 or 7 in create_time order; null on failure.
            List<Download_Course> list = dbUtils.findAll(Selector.from(Download_Course.class).where("status", "=", "1").or("status", "=", "7").orderBy("create_time"));
            if (list != null) {
                return list;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<Download_Course> getPauseDownloadCourse() {
        try {
            // Course items at status 4 or 6, the two values PauseDownload writes.
            List<Download_Course> list = dbUtils.findAll(Selector.from(Download_Course.class).where("status", "=", "4").or("status", "=", "6").orderBy("create_time"));
            if (list != null) {
                return list;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<Download_Course> getINTODownloadCourse() {
        try {
            // Course items at status 1, 2 or 3, oldest first.
            List<Download_Course> list = dbUtils.findAll(Selector.from(Download_Course.class).where("status", "=", "2").or("status", "=", "3").or("status", "=", "1").orderBy("create_time"));
            if (list != null) {
                return list;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getDownloadingCount() {
        int count = 0;
        try {
            // Counts download_resource rows at status 1.
            List<Download_resource> list = dbUtils.findAll(Selector.from(Download_resource.class).where("status", "=", "1"));
            if (list != null) {
                count = list.size();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return count;
    }

    public int getDownloadingCourseCount() {
        int count = 0;
        try {
            // Counts course items at status 2 or 3, the values onPause resets.
            List<Download_Course> list = dbUtils.findAll(Selector.from(Download_Course.class).where("status", "=", "2").or("status", "=", "3"));
            if (list != null) {
                count = list.size();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return count;
    }

    public Resource getmResource(String resource_id) {
        Resource resource = null;
        try {
            // Looks up the resource by its id; null when missing or on failure.
            resource = dbUtils.findFirst(Selector.from(Resource.class).where("id", "=", resource_id));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return resource;
    }

    public void updateDownloadStatus(String resource_id, int int_status) {

        // Only the int status is concatenated; resource_id goes in as a bound argument.
        String sql = "update download_resource set status = " + int_status + " where resource_id = ?";
        try {
            dbUtils.execNonQuery(new SqlInfo(sql, resource_id));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void updateDownloadProgress(String resource_id, int progress) {

        Object[] bindArgs = {progress, resource_id};//需要更新的字段
        // Bind order follows the placeholders: progress first, then resource_id.
        dbUtils.getDatabase().execSQL("update download_resource set progress=? where resource_id=?", bindArgs);
    }

    public int check_Download_Status(String sco_id) {
        // Returns -1 when no row exists, whereas DownloadStatus returns 0 for the same case.
        int status = -1;
        try {
            Download_Course download_course = dbUtils.findFirst(Selector.from(Download_Course.class).where("course_sco_id", "=", sco_id));
            if (download_course != null)
                status = download_course.getStatus();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return status;
    }

    public Download_Course get_Download_Course(String sco_id) {
        try {
            // Returns the first download_course row for this sco id, or null.
            return dbUtils.findFirst(Selector.from(Download_Course.class).where("course_sco_id", "=", sco_id));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void saveDownloadCourse(Download_Course download_course) {
        try {
            // Inserts or updates, so saving the same item twice does not duplicate it.
            dbUtils.saveOrUpdate(download_course);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public Course getCourseD(String course_sco_id) {
        // Needs matching user_course, scorm and download_course rows; a course without a download
        // row or without an elective row yields null. deleteScorm relies on this lookup.
        String sql = "select course.* from course inner join user_course on user_course.course_id= course.id inner join scorm on scorm.[course_id] = course.id inner join download_course on download_course.[course_sco_id] = scorm.course_sco_id where download_course.[course_sco_id] =" + DatabaseUtils.sqlEscapeString(course_sco_id) + " order by course.course_no";
        try {
            List<Course> list = dbUtils.findAll(Course.class, sql);
            if (list.size() > 0) {
                return list.get(0);
            } else {
                return null;
            }
        } catch (DbException e) {
            return null;
        }
    }

    public Scorm getScormD(String course_sco_id) {
        // Returns the scorm row only if a download_course row exists for the same course_sco_id.
        String sql = "select scorm.* from scorm inner join download_course on download_course.[course_sco_id] = scorm.course_sco_id where download_course.[course_sco_id] =" + DatabaseUtils.sqlEscapeString(course_sco_id);
        try {
            List<Scorm> list = dbUtils.findAll(Scorm.class, sql);
            if (list.size() > 0) {
                return list.get(0);
            } else {
                return null;
            }
        } catch (DbException e) {
            return null;
        }
    }

    public void updateCourseElectiveCount(int courseId, int elective_count) {
        Object[] bindArgs = {elective_count, courseId};//需要更新的字段
        // Writes the given count; it is not an increment.
        dbUtils.getDatabase().execSQL("update course set elective_count=? where id=?", bindArgs);
    }

    public int getElectiveCount(int courseId) {
        try {
            // Returns elective_count, or 0 when the course is missing.
            Course course = dbUtils.findFirst(Selector.from(Course.class).where("id", "=", courseId));
            if (course != null) {
                return course.getElective_count();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return 0;
    }

    //学习进度百分比：已记录进度加上各章节学习时长占课程学时的比例，最多100
    public double getprogressBar(int course_id, DownCourse course) {
        try {
            // The sum of session_time over the course's scorm rows is divided by the course period
            // and by 60, then the stored progress is added.
            User_Course user_course = dbUtils.findFirst(Selector.from(User_Course.class).where("course_id", "=", course_id));
            List<Scorm> scorms = dbUtils.findAll(Selector.from(Scorm.class).where("course_id", "=", course_id));
            int time = 0;
            for (int i = 0; i < scorms.size(); i++) {
                time += scorms.get(i).getSession_time();
            }
            // Worked example: session times 1800 and 1800 give 3600; with period 120 that is
            // 3600/120/60 = 0.5; adding progress 0.2 gives 0.7, returned as 70.0.
            double period = ((double) time / (double) course.getPeriod() / 60) + user_course.getProgress();
            double p = 100;
            // A finished elective (status 1) or a ratio of 1 or more is capped at 100.0; both
            // results are rounded half-up to one decimal place.
            if (user_course.getStatus() == 1 || period * p >= p) {
                return new BigDecimal(p).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            }
            return new BigDecimal(period * p).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
        } catch (DbException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public int getScormTime(String course_sco_id) {
        try {
            // Returns lesson_location, the saved position, not session_time.
            Scorm scorm = dbUtils.findFirst(Selector.from(Scorm.class).where("course_sco_id", "==", course_sco_id));
            if (scorm != null) {
                return scorm.getLesson_location();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void updateLearnTimes(Scorm scorm) {
        // The new value is the caller's learn_times plus 1, not a re-read of the table; passing an
        // object holding 3 writes 4 to every row with that sco_id.
        Object[] bindArgs = {scorm.getLearn_times() + 1, scorm.getSco_id()};//需要更新的字段
        dbUtils.getDatabase().execSQL("update scorm set learn_times=? where sco_id=?", bindArgs);
    }


    public void updateScoSessionTime(int time, String sco_id) {
        // Replaces session_time for every row with this sco_id.
        Object[] bindArgs = {time, sco_id};//需要更新的字段
        dbUtils.getDatabase().execSQL("update scorm set session_time=? where sco_id=?", bindArgs);
    }

    public void updateScormJL(int lessonLocation, String lastLearnTime, String scoId) {
        // Stores the resume position and the last study time together in one statement.
        Object[] bindArgs = {lessonLocation, lastLearnTime, scoId};//需要更新的字段
        dbUtils.getDatabase().execSQL("update scorm set lesson_location=? , last_learn_time = ? where sco_id=?", bindArgs);
    }

    public void updateSingleLearnTimes(String sco_id) {
        Scorm scorm = null;
        try {
            // Unlike updateLearnTimes, the current learn_times is read from the table first and
            // then incremented.
            scorm = dbUtils.findFirst(Selector.from(Scorm.class).where("sco_id", "==", sco_id));
        } catch (DbException e) {
            e.printStackTrace();
        }
        Object[] bindArgs = {scorm.getLearn_times() + 1, sco_id};//需要更新的字段
        dbUtils.getDatabase().execSQL("update scorm set learn_times=? where sco_id=?", bindArgs);
    }

    //获取学习时间
    public List<Scorm> getUserStudyInfo(int course_id) {

        try {
            // Only items with positive session_time, i.e. those that have recorded study time.
            return dbUtils.findAll(Selector.from(Scorm.class).where("session_time", ">", 0).and("course_id", "=", course_id));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public List<Scorm> getCourseID() {

        List<Scorm> lists = new ArrayList<>();
        // Grouping yields one scorm row per course that has any study time; both branches return
        // the same list.
        String sql = "select * from scorm where scorm.session_time >0 group by course_id";
        try {
            lists = dbUtils.findAll(Scorm.class, sql);
            if (lists.size() > 0) {
                return lists;
            } else {
                return lists;
            }
        } catch (DbException e) {
            return lists;
        }
    }

    public void setCourseProgress(int courseId, double d) {
        Object[] bindArgs = {d, courseId};//需要更新的字段
        // Stores the progress value that getprogressBar later adds to the session-time ratio.
        dbUtils.getDatabase().execSQL("update user_course set progress=? where course_id=?", bindArgs);
    }

    public void setScoTime(int course_id) {
        Object[] bindArgs = {course_id};//需要更新的字段
        // Resets learn_times and session_time of every scorm item of the course to 0.
        dbUtils.getDatabase().execSQL("update scorm set learn_times=0, session_time=0 where course_id=?", bindArgs);
    }

    public boolean isDownloadHave(String course_sco_id) {
        try {
            // True only when this item has a download row at status 5.
            Download_Course download_course = dbUtils.findFirst(Selector.from(Download_Course.class).where("course_sco_id", "=", course_sco_id).and("status", "=", 5));
            if (download_course != null) {
                return true;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }


    public int DownloadStatus(String course_sco_id) {
        int status = 0;
        try {
            // Returns 0 when no row exists, unlike check_Download_Status which uses -1.
            Download_Course download_course = dbUtils.findFirst(Selector.from(Download_Course.class).where("course_sco_id", "=", course_sco_id));

            if (download_course != null)
                status = download_course.getStatus();
        } catch (DbException e) {
            e.printStackTrace();
        }

        return status;
    }

    public void updateDownloadCourseStatus(String course_sco_id, int int_status) {

        // Status is concatenated as an int; course_sco_id is bound.
        String sql = "update download_course set status = " + int_status + " where course_sco_id = ?";
        try {
            dbUtils.execNonQuery(new SqlInfo(sql, course_sco_id));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void updateDownloadCourseProgress(String course_sco_id, float progress) {
        Object[] bindArgs = {progress, course_sco_id};//需要更新的字段
        // progress is a float, stored unrounded.
        dbUtils.getDatabase().execSQL("update download_course set progress=? where course_sco_id=?", bindArgs);
    }

    public void deleteCourseItem(String course_sco_id) {
        try {
            // Removes only the download row; files on disk are left.
            dbUtils.delete(Download_Course.class, WhereBuilder.b("course_sco_id", "=", course_sco_id));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public boolean getDownLoad(int course_id) {
        try {
            // True when any scorm item of the course has a download row at status 5.
            String sql = "select download_course.* from download_course inner join scorm on scorm.[course_sco_id] = download_course.[course_sco_id] inner join course on course.[id] = scorm.[course_id] where download_course.[status]=5 and course.[id]='" + course_id + "'";

            List<Download_Course> list = dbUtils.findAll(Download_Course.class, sql);
            if (list != null && list.size() > 0) {

                return true;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isWaitDownload() {
        try {
            // Same status set as getWaitDownloadCourse, reduced to a yes or no.
            List<Download_Course> list = dbUtils.findAll(Selector.from(Download_Course.class).where("status", "=", "1").or("status", "=", "7"));
            if (list != null && list.size() > 0) {
                return true;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isDownLoading() {
        try {
            // Any course item whose status is not 5 counts.
            List<Download_Course> list = dbUtils.findAll(Selector.from(Download_Course.class).where("status", "!=", "5"));
            if (list != null && list.size() > 0) {
                return true;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }


    public List<Scorm> getScormList(int course_id) {

        List<Scorm> list = new ArrayList<>();
        try {
            // Every scorm item of the course, unordered.
            list = dbUtils.findAll(Selector.from(Scorm.class).where("course_id", "=", course_id));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    //获取课程信息
    public DownCourse getCourse(int course_id) {
        try {
            // Reads the DownCourse entity's own table by id and returns the first match or null.
            List<DownCourse> course = dbUtils.findAll(Selector.from(DownCourse.class).where("id", "=", course_id));
            if (course != null && course.size() > 0)
                return course.get(0);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<Download_Course> getAllDownloadCourse() {
        try {
            // Every download_course row regardless of status; null on failure.
            List<Download_Course> list = dbUtils.findAll(Selector.from(Download_Course.class));
            if (list != null) {
                return list;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean isDownLoadingCourse() {
        try {
            // Statuses 1, 2, 3 and 7 count as active or queued.
            List<Download_Course> list = dbUtils.findAll(Selector.from(Download_Course.class).where("status", "=", "3").or("status", "=", "2").or("status", "=", "1").or("status", "=", "7"));
            if (list != null && list.size() > 0) {
                return true;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void onPause() {
        // Items at status 2 or 3 go back to 1, so getWaitDownloadCourse picks them up again.
        String sql = "update download_course set status= 1 where status=2 or status = 3";
        dbUtils.getDatabase().execSQL(sql);
    }


    public void updateDownloadCoursePath(String course_sco_id, String path) {

        String sql = "update download_course set path = ? where course_sco_id = ?";
        try {
            // Path and id are both bound arguments, in placeholder order.
            dbUtils.execNonQuery(new SqlInfo(sql, path, course_sco_id));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public Download_Course GetDownloadPath(String course_sco_id) {
        try {
            // Returns the row whose path deleteScorm deletes for courseware type 7.
            Download_Course entity = dbUtils.findFirst(Selector.from(Download_Course.class).where("course_sco_id", "=", course_sco_id));
            if (entity != null)
                return entity;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean isDownLoadingAndInit() {
        try {
            // Same query as isDownLoading.
            List<Download_Course> list = dbUtils.findAll(Selector.from(Download_Course.class).where("status", "!=", "5"));
            if (list != null && list.size() > 0) {
                return true;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }


    public Course getCourse(String sco_id) {
        // Unlike getCourseD, needs no elective or download row, only the scorm link.
        String sql = "select course.* from course inner join scorm on scorm.[course_id] = course.id where scorm.[course_sco_id] =" + DatabaseUtils.sqlEscapeString(sco_id) + " order by course.course_no";
        try {
            List<Course> list = dbUtils.findAll(Course.class, sql);
            if (list.size() > 0) {
                return list.get(0);
            } else {
                return null;
            }
        } catch (DbException e) {
            return null;
        }
    }

    public Scorm getCourseScorm(String course_sco_id) {
        // Looks up a single scorm row by course_sco_id; null when none exists.
        String sql = "select scorm.* from scorm where scorm.[course_sco_id] =" + DatabaseUtils.sqlEscapeString(course_sco_id);
        try {
            List<Scorm> list = dbUtils.findAll(Scorm.class, sql);
            if (list.size() > 0) {
                return list.get(0);
            } else {
                return null;
            }
        } catch (DbException e) {
            return null;
        }
    }

    public List<Course> getDownloadCourse(int type) {
        String sql = "";
        // type 5 gives courses with finished downloads, -1 every course with any download row
        // including deleted ones, and any other value courses with unfinished downloads.
        if (type == 5) {
            sql = "select distinct course.* from course inner join user_course on user_course.course_id= course.id inner join scorm on scorm.[course_id] = course.id inner join download_course on download_course.[course_sco_id] = scorm.course_sco_id where download_course.[status]=5 and course.deleted = 0 order by download_course.[create_time] desc";
        } else if (type == -1) {
            sql = "select distinct course.* from course inner join user_course on user_course.course_id= course.id inner join scorm on scorm.[course_id] = course.id inner join download_course on download_course.[course_sco_id] = scorm.course_sco_id  order by download_course.[create_time] desc";
        } else {
            sql = "select distinct course.* from course inner join user_course on user_course.course_id= course.id inner join scorm on scorm.[course_id] = course.id inner join download_course on download_course.[course_sco_id] = scorm.course_sco_id where download_course.[status]<>5 and course.deleted = 0 order by download_course.[create_time] desc";
        }
        List<Course> list = new ArrayList<>();
        try {
            list = dbUtils.findAll(Course.class, sql);
        } catch (DbException e) {
            e.printStackTrace();
        }

        return list;
    }

    public List<Scorm> getDownloadCourseToScorm(int type, int course_id) {

        // Lists the course's scorm items that have download rows, with the same three-way split by
        // type as getDownloadCourse, ordered by sco_id.
        String sql = "select scorm.* from scorm " +
                "inner join download_course on download_course.[course_sco_id]=scorm.course_sco_id " +
                "inner join course on course.id=scorm.course_id " +
                "inner join user_course on user_course.course_id=course.id " +
                "where course.id=" + course_id;
        if (type == 5) {
            sql += " and download_course.[status]=5 order by scorm.sco_id";

        } else if (type == -1) {
            sql += " order by scorm.sco_id";
        } else {
            sql += " and download_course.[status]<>5 order by scorm.sco_id";
        }
        List<Scorm> list = new ArrayList<>();
        try {
            list = dbUtils.findAll(Scorm.class, sql);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void startDownload() {
        // Reverses PauseDownload: both 4 and 6 return to 1, so items that were at 2, 3 or 7 before
        // the pause all restart at 1.
        String sql = "update download_course set status= 1 where status=4 or status=6";
        dbUtils.getDatabase().execSQL(sql);
    }

    public void PauseDownload() {
        // Items at 1 or 2 become 6, then 3 or 7 become 4; neither output is an input of the other
        // statement, so the two updates cannot affect each other's rows.
        String sql = "update download_course set status= 6 where status=1 or status=2";
        dbUtils.getDatabase().execSQL(sql);
        sql = "update download_course set status= 4 where status=3 or status=7";
        dbUtils.getDatabase().execSQL(sql);
    }

    public void deleteScorm(Scorm scorm) {
        // The course is found through the download row, so this must run before that row is
        // deleted below.
        Course course = getCourseD(scorm.getCourse_sco_id());
        if (course == null) {
            // Without the course row no folder on disk can be located.
        } else if (course.getCourseware_type() == 7) {
            // Courseware type 7 keeps its file at the path stored on the download row, which is
            // deleted directly.
            Download_Course download_course = GetDownloadPath(scorm.getCourse_sco_id());
            if (download_course != null) {
                File file = new File(download_course.getPath());
                FileUtil.delete(file);
            }
        } else {
            // Other types store files under a folder named by the first sco_url segment:
            // "abc/index.html" removes folder "abc" inside the course's directory.
            String[] strings = scorm.getSco_url().split("/");
            File file = new File(MyApplication.getCoursePathDir(course.getCourse_no(), strings[0]));
            FileUtil.delete(file);
        }
        String sql = "delete from download_course where download_course.[course_sco_id]=?";
        // The download row is removed in every case, even when no course was found and no file was
        // deleted.
        dbUtils.getDatabase().execSQL(sql, new Object[]{scorm.getCourse_sco_id()});
    }

    public void updateCourseware_type() {
        // Rewrites courseware_type 6 to 1 for all courses.
        String sql = "update course set courseware_type= 1 where courseware_type=6";
        dbUtils.getDatabase().execSQL(sql);
    }

    //获取Scorm
    public List<JClassCourseScorm> getScormList(String courseNumber) {
        List<JClassCourseScorm> list = new ArrayList<>();
        try {
            // Class-course items are keyed by the string courseNumber rather than a numeric
            // course_id.
            list = dbUtils.findAll(Selector.from(JClassCourseScorm.class).where("courseNumber", "=", courseNumber));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<JClassCourseScorm> getScorm(String courseNumber) {
        List<JClassCourseScorm> list = new ArrayList<JClassCourseScorm>();
        try {
            // Same rows as getScormList(String) through a different query API, but failures are
            // not logged.
            list = dbUtils.findAll(JClassCourseScorm.class, WhereBuilder.b("courseNumber", "=", courseNumber));
        } catch (DbException e) {
        }
        return list;
    }

    public List<JClassCourseScorm> getChildScormClass(String group_id) {
        List<JClassCourseScorm> list = new ArrayList<JClassCourseScorm>();
        try {
            // Class-course counterpart of getChildScorm.
            list = dbUtils.findAll(JClassCourseScorm.class, WhereBuilder.b("group_id", "=", group_id));
        } catch (DbException e) {
        }
        return list;
    }

    //是否存在
    public JClassCourseScorm getScormClass(String course_sco_id) {
        JClassCourseScorm scorm = null;
        try {
            // Returns the first matching row, or null when missing or on failure.
            scorm = dbUtils.findFirst(Selector.from(JClassCourseScorm.class).where("course_sco_id", "==", course_sco_id));
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (scorm != null) {
            return scorm;
        }
        return null;
    }

    public int getScormTimeClass(String course_sco_id) {
        try {
            JClassCourseScorm scorm = dbUtils.findFirst(Selector.from(JClassCourseScorm.class).where("course_sco_id", "==", course_sco_id));
            if (scorm != null) {
                // Returns lesson_location of the class item, or 0.
                return scorm.getLesson_location();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void updateLearnTimes(JClassCourseScorm scorm) {
        Object[] bindArgs = {scorm.getLearn_times() + 1, scorm.getSco_id()};//需要更新的字段
        // As with Scorm, the caller's learn_times plus 1 is written without re-reading.
        dbUtils.getDatabase().execSQL("update jclasscourescorm set learn_times=? where sco_id=?", bindArgs);
    }

    public void updateScoSessionTimeClass(int time, String sco_id) {
        Object[] bindArgs = {time, sco_id};//需要更新的字段
        // Replaces, not adds to, session_time on the class table.
        dbUtils.getDatabase().execSQL("update jclasscourescorm set session_time=? where sco_id=?", bindArgs);
    }

    public void updateScormJLClass(int lessonLocation, String lastLearnTime, String scoId) {
        Object[] bindArgs = {lessonLocation, lastLearnTime, scoId};//需要更新的字段
        // Class-table counterpart of updateScormJL.
        dbUtils.getDatabase().execSQL("update jclasscourescorm set lesson_location=? , last_learn_time = ? where sco_id=?", bindArgs);
    }

    public void updateSingleLearnTimesClass(String sco_id) {
        JClassCourseScorm scorm = null;
        try {
            // Re-reads the row, then writes learn_times plus 1.
            scorm = dbUtils.findFirst(Selector.from(JClassCourseScorm.class).where("sco_id", "==", sco_id));
        } catch (DbException e) {
            e.printStackTrace();
        }
        Object[] bindArgs = {scorm.getLearn_times() + 1, sco_id};//需要更新的字段
        dbUtils.getDatabase().execSQL("update jclasscourescorm set learn_times=? where sco_id=?", bindArgs);
    }

    public List<JClassCourseScorm> getUserStudyInfoClass(int course_id) {

        try {
            // Class items of a course with recorded study time.
            return dbUtils.findAll(Selector.from(JClassCourseScorm.class).where("session_time", ">", 0).and("course_id", "=", course_id));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public List<JClassCourseScorm> getCourseIDClass() {
        List<JClassCourseScorm> lists = new ArrayList<>();
        // One row per courseNumber with study time; same query as getCourseNumber.
        String sql = "select * from jclasscourescorm where jclasscourescorm.session_time >0 group by courseNumber";
        try {
            lists = dbUtils.findAll(JClassCourseScorm.class, sql);
            if (lists.size() > 0) {
                return lists;
            } else {
                return lists;
            }
        } catch (DbException e) {
            return lists;
        }
    }

    public void setScoTimeClass(String courseNumber) {
        Object[] bindArgs = {courseNumber};//需要更新的字段
        // Resets both counters for every item of the course number.
        dbUtils.getDatabase().execSQL("update jclasscourescorm set learn_times=0, session_time=0 where courseNumber=?", bindArgs);
    }

    public void updateLearnTimesClass(JClassCourseScorm scorm) {

        // Identical to updateLearnTimes(JClassCourseScorm).
        Object[] bindArgs = {scorm.getLearn_times() + 1, scorm.getSco_id()};//需要更新的字段
        dbUtils.getDatabase().execSQL("update jclasscourescorm set learn_times=? where sco_id=?", bindArgs);
    }

    //获取有学习时间的课程
    public List<JClassCourseScorm> getCourseNumber() {

        List<JClassCourseScorm> lists = new ArrayList<>();
        // Same statement as getCourseIDClass.
        String sql = "select * from jclasscourescorm where jclasscourescorm.session_time >0 group by courseNumber";
        try {
            lists = dbUtils.findAll(JClassCourseScorm.class, sql);
            if (lists.size() > 0) {
                return lists;
            } else {
                return lists;
            }
        } catch (DbException e) {
            return lists;
        }
    }

    public List<JClassCourseScorm> getClassUserStudyInfo(String course_number) {
        try {
            // Keyed by course number instead of course_id, otherwise like getUserStudyInfoClass.
            return dbUtils.findAll(Selector.from(JClassCourseScorm.class).where("session_time", ">", 0).and("courseNumber", "=", course_number));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public JClassCourseScorm getLastScorm(String course_number) {

        try {
            // The "<>" test against null keeps only rows with a last_learn_time; descending order
            // puts the most recent first, so the item studied last is returned.
            List<JClassCourseScorm> classCourseScorm = dbUtils.findAll(Selector.from(JClassCourseScorm.class).where("courseNumber", "=", course_number).and("last_learn_time", "<>", null).orderBy("last_learn_time", true));
            if (classCourseScorm != null && classCourseScorm.size() > 0) {
                return classCourseScorm.get(0);
            } else {
                return null;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getScormSessionTime(String scoId) {
        try {
            // Returns session_time of this sco's most recently studied row, or 0 when there is
            // none.
            List<JClassCourseScorm> classCourseScormList = dbUtils.findAll(Selector.from(JClassCourseScorm.class).where("sco_id", "=", scoId).and("last_learn_time", "<>", null).orderBy("last_learn_time", true));
            if (classCourseScormList != null && classCourseScormList.size() > 0) {
                return classCourseScormList.get(0).getSession_time();
            } else {
                return 0;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
