/*
 * Wraps one TeacherDBHelper in a process-wide singleton and runs the app's SQLite work on three
 * tables. score_table holds student answers keyed by teacher and card number, with an isUpdate
 * upload flag. chuanshao holds Gson JSON of a model and its sound list, and file_list_table tracks
 * file installs and upload progress. Every access goes through getDB(), which asks the helper for
 * its database on each call. Most methods close that database when done, so the next getDB() call
 * opens it again.
 */
package com.dorvizo.teachertools_shuzhou.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.dorvizo.teachertools_shuzhou.common.data.model.EveryThingTabooModel;
import com.dorvizo.teachertools_shuzhou.common.data.model.ExamBean;
import com.dorvizo.teachertools_shuzhou.common.data.model.FileItemDbBean;
import com.dorvizo.teachertools_shuzhou.common.data.model.PlayListenSound;
import com.dorvizo.teachertools_shuzhou.common.utils.DateUtil;
import com.dorvizo.teachertools_shuzhou.common.utils.LogUtils;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 保存数据库工具类
 * 
 */
public class DBUtils {

    /**
     * Created lazily by the first getInstance call and reused after that.
     */
    public static DBUtils instance;
    Context context;
    TeacherDBHelper dbHelper;

    /**
     * 私有化构造，禁止外部实例化
     * 
     * @param context
     */
    private DBUtils(Context context) {
        this.context = context;
        // A newly built object always has a null dbHelper, so this check passes and each DBUtils
        // gets exactly one helper.
        if ( dbHelper==null)
        dbHelper = new TeacherDBHelper(context);
    }

    /**
     * The first caller's context is kept for the life of the singleton; contexts passed on later
     * calls are ignored.
     */
    public static DBUtils getInstance(Context context) {
        if (null == instance) {
            instance = new DBUtils(context);
        }
        return instance;
    }
    /**
     * Inserts a new score_table row on every call, even when one already exists for this teacher
     * and card; updateScoreInfo is the method that changes existing rows. updateOk is stored in
     * isUpdate as 1 or 0.
     */
    public void installStuAnswer(String teacherId,String answer,String cardNum,ExamBean exam,boolean updateOk, String stuName, String homeWorkId, String domain){
    	Cursor cur = getDB().rawQuery("select stuAnswer from score_table where teacherId = ? and stuCardNum = ?;",
    	new String[]{String.valueOf(teacherId), String.valueOf(cardNum)});
    	ContentValues cv = new ContentValues();
    	cv.put("isUpdate", updateOk?1:0);
    	cv.put("type", exam.examType);
    	cv.put("stuName", stuName);
    	cv.put("stuAnswer", answer);
    	cv.put("examInfo", exam.examBody);
    	cv.put("teacherId", teacherId);
        cv.put("stuCardNum", cardNum);
        cv.put("homeworkId", homeWorkId);
        cv.put("domain", domain);
    	getDB().insert("score_table", null, cv);
       
        closeCursor(cur);
        getDB().close();
    }
    
    /**
     * Updates every row for this teacher and card number. homeworkId and domain keep their stored
     * values, and the count of changed rows is not returned.
     */
    public void updateScoreInfo(String teacherId,String answer,String cardNum,ExamBean exam,boolean updateOk,String stuName){
        ContentValues cv = new ContentValues();
        cv.put("isUpdate", updateOk?1:0);
        cv.put("type", exam.examType);
        cv.put("stuName", stuName);
        cv.put("stuAnswer", answer);
        cv.put("examInfo", exam.examBody);
        getDB().update("score_table", cv, "teacherId=? and stuCardNum=?", new String[]{teacherId,cardNum});	
        getDB().close();
    }

    /**
     * Counts score_table rows for this teacher and card: 0 means none exists yet, so an insert
     * rather than an update applies.
     */
    public int getDataIndex(String teacherId,String cardNum){
    	String sql ="select stuAnswer from score_table where teacherId = ? and stuCardNum = ?;";
        Cursor cur = getDB().rawQuery(sql,new String[]{String.valueOf(teacherId), String.valueOf(cardNum)});
        int index = cur.getCount();
        closeCursor(cur);
        getDB().close();
        return index;
    	
    }
    /**
     * Returns this teacher's rows whose isUpdate differs from flag, one map each. For example,
     * flag 1 yields rows at 0 or any other value. The card number comes back under the key
     * "stuCard", not the column name stuCardNum.
     */
    public ArrayList<HashMap<String, String>> checkData(String teacherId,int flag) {
    	String sql ="select * from score_table where teacherId = ? and isUpdate != ?;";
		Cursor cur = getDB().rawQuery(sql, new String[]{String.valueOf(teacherId), String.valueOf(flag)});
		ArrayList<HashMap<String, String>> allMap = new ArrayList<HashMap<String,String>>();
		while (cur.moveToNext()) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("stuAnswer", cur.getString(cur.getColumnIndex("stuAnswer")));
			map.put("stuCard", cur.getString(cur.getColumnIndex("stuCardNum")));
			map.put("type", cur.getString(cur.getColumnIndex("type")));
			map.put("examInfo", cur.getString(cur.getColumnIndex("examInfo")));
			map.put("homeworkId", cur.getString(cur.getColumnIndex("homeworkId")));
			map.put("domain", cur.getString(cur.getColumnIndex("domain")));
			allMap.add(map);
		}
		closeCursor(cur);
		getDB().close();
		return allMap;
	}
	
	/**
	 * Sets isUpdate to state for one teacher and card number.
	 */
	public void updatePcHomeWorkId(String teacherId,String stuCard,int state){
		ContentValues cv = new ContentValues();
		cv.put("isUpdate", state);
		getDB().update("score_table", cv, "teacherId=? and stuCardNum=?",
		new String[]{teacherId,stuCard});
		getDB().close();
		
	}
	/**
	 * Sets isUpdate for many cards in one statement. Bound args follow the placeholders' order in
	 * the SQL: state, then teacherId, then the cards. With cards A, B and C, card becomes
	 * "?,?,?,", the substring drops the last comma to give in (?,?,?), and args are [state,
	 * teacherId, A, B, C]. The list must not be empty, because substring(0, -1) throws.
	 */
	public void updatePcHomeWorkId(String teacherId,ArrayList<String> stuCard,int state){
		String card = "";
		// 前两个参数为状态和教师id，其后为学生卡号
		String[] args = new String[stuCard.size() + 2];
		args[0] = String.valueOf(state);
		args[1] = String.valueOf(teacherId);
		for(int i=0;i<stuCard.size();i++){
			card+="?,";
			args[i + 2] = String.valueOf(stuCard.get(i));
		}
		String sql="update score_table set isUpdate=? "
		+"where teacherId=? and stuCardNum in ("+card.substring(0, card.length()-1)+");";
		LogUtils.loge(getClass(), sql);
		getDB().execSQL(sql, args);
		getDB().close();
	}
	
	/**
	 * Stores both objects as Gson JSON. cs_id, collection_time and class_name are also copied into
	 * their own columns, which the lookup and delete by cs_id and the list query read.
	 */
	public void insertChuanshao(EveryThingTabooModel modle,PlayListenSound soundList) {
		Gson gson = new Gson();
		String csContent = gson.toJson(modle);
		String mp3Content = gson.toJson(soundList);
		String sql = "insert into chuanshao (cs_id,collection_time,class_name,cs_mp3_content,chuan_shao_content) values(?,?,?,?,?)";
		getDB().execSQL(
				sql,
				new Object[] { modle.id, modle.collection_time,
						modle.class_name, mp3Content, csContent });
		getDB().close();
	}

	/**
	 * Rebuilds each model from its stored JSON, then overwrites collection_time and class_name
	 * from their columns. getString(0) and getString(2) depend on the column order in this select.
	 */
	public List<EveryThingTabooModel> queryChuanshaoList() {
		List<EveryThingTabooModel> list = new ArrayList<EveryThingTabooModel>();
		String sql = "select collection_time,chuan_shao_content,class_name from chuanshao";
		Cursor c = getDB().rawQuery(sql, null);
		Gson gson = new Gson();
		while (c.moveToNext()) {
			System.out.println("content:"
					+ c.getString(c.getColumnIndex("chuan_shao_content")));
			EveryThingTabooModel modle = gson.fromJson(
					c.getString(c.getColumnIndex("chuan_shao_content")),
					EveryThingTabooModel.class);
			modle.collection_time = c.getString(0);
			modle.class_name = c.getString(2);
			list.add(modle);
		}
		closeCursor(c);
		getDB().close();
		return list;
	}

	/**
	 * Reads only the first row matching cs_id and returns null when no row matches.
	 */
	public PlayListenSound queryCSMp3List(int cs_id) {
		PlayListenSound sound = null;
		String sql = "select cs_mp3_content from chuanshao where cs_id = ?";
		Cursor c = getDB().rawQuery(sql, new String[]{ cs_id + "" });
		Gson gson = new Gson();
		if (c.moveToNext()) {
			String content = c.getString(0);
			sound = gson.fromJson(content, PlayListenSound.class);
		}
		closeCursor(c);
		getDB().close();
		return sound;
	}

	/**
	 * Removes every chuanshao row with this cs_id.
	 */
	public void delChuanshao(int cs_id) {
		String sql = "delete from chuanshao where cs_id = ?";
		getDB().execSQL(sql, new Object[] { cs_id });
		getDB().close();
	}

	
    /**
     * 获取SQLiteDatabase
     * @return
     */
    public SQLiteDatabase getDB() {
    	// getReadableDatabase gives the same writable database as getWritableDatabase unless
    	// opening it for writing fails, which is why the insert, update and delete methods can use
    	// it.
    	return dbHelper.getReadableDatabase();
    }
    
    /**
     * 文件安装记录
     * @param time 时间
     * @param uri 文件uri
     * @param fileType文件类型
     * @param className 班级信息
     * @return 错误码
     */
    public int installFileData(long time,Uri uri,int fileType,String className,
    		boolean update, File filePath, String teacherId , int classId,
    		String classType, String uploadType, String filesizeshow) {
    	
    	// Rows are matched on this formatted date string, so an install of the same uri, teacher,
    	// upload type and class on the same string counts as a duplicate.
    	String date = DateUtil.formatDate(time, DateUtil.DATE_FORMAT);
    	
    	String sql = "select installDate,uri, teacherId,className from file_list_table where installDate=? and teacherId =?" +
    	" and fileuploadType =? and uri =? and className =?;";
    	
    	// Stays -1 when a matching row already exists; it becomes 0 only after an insert.
    	int errorCode=-1;
    	// String.valueOf(uri) gives uri.toString(), the same text stored in the uri column, so the
    	// lookup finds rows this method wrote.
    	Cursor cur = getDB().rawQuery(sql,
    	new String[]{String.valueOf(date), String.valueOf(teacherId), String.valueOf(uploadType),
    	String.valueOf(uri), String.valueOf(className)});
    	ContentValues cv = new ContentValues();
    	cv.put("uri", uri.toString());
    	cv.put("installDate", date);
    	cv.put("time", ""+time);
    	cv.put("fileType", fileType);
    	cv.put("className", className);
    	cv.put("isUpdate", update?1:0);
    	cv.put("filePath", filePath.getPath());
    	cv.put("teacherId", teacherId);
        cv.put("classType", classType);
        cv.put("classId", "" + classId);
        cv.put("fileuploadType", uploadType);
        cv.put("fileSizeShow", filesizeshow);
    	// Inserts only when no row matched. fileSize and currentUp are not set here;
    	// updateFileUploadingState(FileItemDbBean) writes them later.
    	if(cur.getCount() == 0) {
    		getDB().insert("file_list_table", null, cv);
    	getDB().close();
    	errorCode=0;
    	}
    	cur.close();
    	return errorCode;
    }

    /**
     * 文件安装状态
     * @param date
     * @param update
     * @param teacherId
     * @param filePath
     * @param className
     */
    public void updateFileState(String date,int update,String teacherId,
	String filePath, String className) {
	// Finds rows by teacher, file path, install date and class name, the same four keys that the
	// other file_list_table updates and the delete use.
	ContentValues cv = new ContentValues();
	cv.put("isUpdate", update);
	getDB().update("file_list_table", cv,
		"teacherId=? and filePath=? and installDate=? and className=?",
		new String[]{teacherId,filePath,date,className});	
    }
    /**
     * 只修改上传状态
     * @param date
     * @param update
     * @param teacherId
     * @param filePath
     * @param className
     */
    public void updateFileUploadingState(String date,int update,String teacherId,
    		String filePath, String className, long fileSize, long currUp) {
    	// Writes only isUpdate; upload progress is stored by the FileItemDbBean overload.
    	ContentValues cv = new ContentValues();
    	cv.put("isUpdate", update);
    	getDB().update("file_list_table", cv,
    			"teacherId=? and filePath=? and installDate=? and className=?",
    			new String[]{teacherId,filePath,date,className});	
    }

    /**
     * 获取用户的所有文件
     * @param flag 过滤字段名
     * @param value 过滤值，为空时不过滤
     * @param teacherId
     * @return
     */
    public synchronized ArrayList<FileItemDbBean> getAllFile(String flag,
    		String value,String teacherId) {

    	// Synchronized, so concurrent callers on this instance run the query one at a time.
    	ArrayList<FileItemDbBean> allBean = new ArrayList<FileItemDbBean>();
    	// Any exception, such as a non-numeric size, is swallowed, and the items read before it
    	// are returned.
    	try {

    		// flag goes into the SQL text as a column name while value is bound, so flag must name
    		// a real file_list_table column. With an empty or null value, the filter is left out
    		// and only the teacher id is bound. Rows come in descending order of the time column.
    		String sql = "select * from file_list_table where teacherId =?" +
    		(TextUtils.isEmpty(value)?"":" and "+flag+"=?")+
    		" order by time desc;";
    		String[] args = TextUtils.isEmpty(value) ? new String[]{String.valueOf(teacherId)}
    				: new String[]{String.valueOf(teacherId), value};
		Cursor cur = getDB().rawQuery(sql, args);
		while(cur.moveToNext()) {
			FileItemDbBean item = new FileItemDbBean();
			item.uri = cur.getString(cur.getColumnIndex("uri"));
			item.installDate = cur.getString(cur.getColumnIndex("installDate"));
			item.time = cur.getString(cur.getColumnIndex("time"));
			item.fileType = cur.getInt(cur.getColumnIndex("fileType"));
			item.className = cur.getString(cur.getColumnIndex("className"));
			item.isUpdate = cur.getInt(cur.getColumnIndex("isUpdate"));
			item.filePath = cur.getString(cur.getColumnIndex("filePath"));
			item.teacherId = cur.getString(cur.getColumnIndex("teacherId"));
			item.classId = cur.getInt(cur.getColumnIndex("classId"));
			item.classType = cur.getString(cur.getColumnIndex("classType"));
			item.fileSizeShow = cur.getString(cur.getColumnIndex("fileSizeShow"));
            item.fileuploadType = cur.getString(cur.getColumnIndex("fileuploadType"));
            String size = cur.getString(cur.getColumnIndex("fileSize"));
            String curUp = cur.getString(cur.getColumnIndex("currentUp"));
            // An empty stored size counts as 0. currUp is parsed only when the size is not empty.
            item.fileSize = TextUtils.isEmpty(size) ? 0 :Long.parseLong(size);
			item.currUp = TextUtils.isEmpty(size) ? 0 :Long.parseLong(curUp);
			// The percentage is cut toward zero: currUp 512 of fileSize 2048 gives 25.0, shown as
			// 25%. 0 of 0 gives NaN, which the int cast turns into 0.
			int len = (int)((double)item.currUp/(double)item.fileSize*100);
            item.uploading = "已上传" + len + "%";
			allBean.add(item);
			LogUtils.loge(getClass(), item.toString());
		}
		cur.close();
		getDB().close();
    	}catch(Exception e) {
    	}
	return allBean;
    }
    /**
     * 更新上传状态与进度
     * @param bean
     */
    public void updateFileUploadingState(FileItemDbBean bean) {
		// Writes the upload flag and progress, with both numbers stored as text, to the row
		// matched by the four keys; getAllFile reads these values back for its percentage.
		ContentValues cv = new ContentValues();
		cv.put("isUpdate", bean.isUpdate);
		cv.put("fileSize", "" + bean.fileSize);
		cv.put("currentUp", "" + bean.currUp);
		getDB().update("file_list_table", cv,
				"teacherId=? and filePath=? and installDate=? and className=?",
				new String[] { bean.teacherId, bean.filePath, bean.installDate,
						bean.className });

	}
    /**
     * 删除上传失败的文件
     * @param tempBean
     */
    public int deleteFileUpload(FileItemDbBean tempBean) {
    	// Returns the number of rows removed, 0 when no row matched the four keys.
    	return getDB().delete("file_list_table",
		"teacherId=? and filePath=? and installDate=? and className=?",
		new String[]{tempBean.teacherId,tempBean.filePath,tempBean.installDate,
    	tempBean.className});
    }
    
    /**
     * 关闭游标
     */
    public static void closeCursor(Cursor c) {
	// Accepts null, so callers can pass a cursor that was never opened.
	if (null != c) {
	    c.close();
	}
    }

    /**
     * 关闭SQLiteDatabase
     * @param db
     */
    public static void closeSQLiteDatabase(SQLiteDatabase db) {
	if (null != db) {
	    db.close();
	}
    }
}
