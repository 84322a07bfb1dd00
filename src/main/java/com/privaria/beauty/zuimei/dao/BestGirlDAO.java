/*
 * Stores and reads app data in a local SQLite database. The data covers private-message summaries,
 * single private messages, ads, four rank tables and photo frames. The constructor builds one
 * SQLiteTemplate, and every method reaches the database through it. Some methods hand queries to
 * the template with one of the static RowMapper instances. Others run SQL and walk cursors
 * directly. Batch writes wrap their loop in one transaction, so a batch commits only if nothing
 * throws. The row mappers and ContentValues builders fix the column names each table is written
 * and read with, so the two sides must stay in step.
 */
package com.privaria.beauty.zuimei.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.privaria.beauty.zuimei.api.entity.Ads;
import com.privaria.beauty.zuimei.api.entity.LocalPhotoFrames;
import com.privaria.beauty.zuimei.api.entity.PhotoFrames;
import com.privaria.beauty.zuimei.api.entity.PicsAndIds;
import com.privaria.beauty.zuimei.api.entity.PrivateMsgStatus;
import com.privaria.beauty.zuimei.api.entity.UserPrimsgAll;
import com.privaria.beauty.zuimei.api.entity.UserPrimsgOne;
import com.privaria.beauty.zuimei.db.BestGirlDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 持久化相关操作类
 */
public class BestGirlDAO {
    private static final String TAG = "BestGirlDAO";
    /**
     * Created once in the constructor and shared by every method. No method opens its own helper.
     */
    private SQLiteTemplate sqLiteTemplate;

    /**
     * Reads all columns by name, so column order does not matter. Each named column must still be
     * in the query's result, because getColumnIndex returns -1 for a missing name. The profile and
     * id columns go into a UserPrimsgAll, which is then wrapped with the row's status text.
     */
    private static final SQLiteTemplate.RowMapper<PrivateMsgStatus> privateMSGAllowMapper = new SQLiteTemplate.RowMapper<PrivateMsgStatus>() {
        public PrivateMsgStatus mapRow(Cursor cursor, int rowNum) {
            PrivateMsgStatus priMsg = new PrivateMsgStatus();
            UserPrimsgAll privateMSG = new UserPrimsgAll();
            privateMSG.setSex(cursor.getString(cursor.getColumnIndex("sex")));
            privateMSG.setUimg(cursor.getString(cursor.getColumnIndex("uimg")));
            privateMSG.setName(cursor.getString(cursor.getColumnIndex("name")));
            privateMSG.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
            privateMSG.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
            privateMSG.setTouid(cursor.getInt(cursor.getColumnIndex("touid")));
            // addTime is read as an int here, while privateMSGRowMapper reads its addTime as a
            // long.
            privateMSG.setAddTime(cursor.getInt(cursor.getColumnIndex("addTime")));
            priMsg.setUserPrimsgAll(privateMSG);
            priMsg.setMsgStatus(cursor.getString(cursor.getColumnIndex("status")));
            return priMsg;
        }
    };

    /**
     * Column names here must match privateMSGToContentValues exactly, including the capital U in
     * "toUid". commentDuration is stored into the wavDuration property.
     */
    private static final SQLiteTemplate.RowMapper<UserPrimsgOne> privateMSGRowMapper = new SQLiteTemplate.RowMapper<UserPrimsgOne>() {
        public UserPrimsgOne mapRow(Cursor cursor, int rowNum) {
            UserPrimsgOne privateMSG = new UserPrimsgOne();
            privateMSG.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
            privateMSG.setTouid(cursor.getInt(cursor.getColumnIndex("toUid")));
            privateMSG.setAddTime(cursor.getLong(cursor.getColumnIndex("addTime")));
            privateMSG.setCommentText(cursor.getString(cursor.getColumnIndex("commentText")));
            privateMSG.setCommentWav(cursor.getString(cursor.getColumnIndex("commentWav")));
            privateMSG.setWavDuration(cursor.getInt(cursor.getColumnIndex("commentDuration")));
            return privateMSG;
        }
    };

    public BestGirlDAO(Context context) {
        Log.d(TAG, "BestGirlDAO initial");
        // Takes the open helper from BestGirlDatabase.getInstance(context) and wraps it in a new
        // template for this DAO.
        sqLiteTemplate = new SQLiteTemplate(BestGirlDatabase.getInstance(context).getSqLiteOpenHelper());
    }

    // 添加私信
    public int insertPrivateMsgAll(String uid, List<UserPrimsgAll> PirmsgallList, String status) {
        int result = 0;
        SQLiteDatabase db = sqLiteTemplate.getDb(true);
        try {
            // The whole list is written in one transaction, so all rows of the batch become
            // visible together.
            db.beginTransaction();
            for (UserPrimsgAll pms : PirmsgallList) {
                // REPLACE removes any existing row that conflicts on a unique key of the table
                // before inserting, so saving the same entry again overwrites it.
                String sql = "replace into " + "tb_privatemessageAll" + " (sex,uimg,name,birthday,uid,addTime,touid,status)" + " values (?,?,?,?,?,?,?,?)";
                // String.valueOf turns a null field into the text "null" rather than SQL NULL. The
                // same status value is stored on every row of the batch.
                db.execSQL(sql, new Object[]{String.valueOf(pms.getSex()), String.valueOf(pms.getUimg()), String.valueOf(pms.getName()), String.valueOf(pms.getBirthday()), pms.getUid(), pms.getAddTime(), pms.getTouid(), String.valueOf(status)});
            }
            // Reached only if no execSQL threw. Otherwise endTransaction in finally rolls the
            // whole batch back and the exception is only printed.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return result;
    }

    /**
     * Single-row form of insertPrivateMsgAll with the same REPLACE statement but no transaction. A
     * failure is printed and swallowed.
     */
    public int insertPrivateMsg(String uid, UserPrimsgAll pms, String status) {
        int result = 0;
        SQLiteDatabase db = sqLiteTemplate.getDb(true);
        try {
            String sql = "replace into " + "tb_privatemessageAll" + " (sex,uimg,name,birthday,uid,addTime,touid,status)" + " values (?,?,?,?,?,?,?,?)";
            db.execSQL(sql, new Object[]{String.valueOf(pms.getSex()), String.valueOf(pms.getUimg()), String.valueOf(pms.getName()), String.valueOf(pms.getBirthday()), pms.getUid(), pms.getAddTime(), pms.getTouid(), String.valueOf(status)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the template's Cursor unmapped, so the caller owns it and reads the columns itself.
     */
    public Cursor queryPrivateMsgByUID(String uid, int touid) {
        return sqLiteTemplate.queryPrivateMsgByUID(uid, touid);
    }

    public PrivateMsgStatus queryPrivateMsgByUidAndName(String uid, int touid, String name) {
        // Rows come back through privateMSGAllowMapper as a UserPrimsgAll plus its status.
        return sqLiteTemplate.queryPrivateMsgByUidAndName(privateMSGAllowMapper, uid, touid, name);
    }

    public List<PrivateMsgStatus> queryPrivateMsgAll(String uid, int touid) {
        return sqLiteTemplate.queryPrivateMsgAll(privateMSGAllowMapper, uid, touid);
    }

    public void deletePrivateMsgAllByUID(String uid, int touid) {
        // Goes to the template's deletePrivateMsgByUID. The method named deletePrivateMsgByUID
        // below goes to a three-argument deletePrivateMsg instead.
        sqLiteTemplate.deletePrivateMsgByUID(uid, touid);
    }

    public void deletePrivateMsgAll(String touid) {
        sqLiteTemplate.deletePrivateMsgAll(touid);
    }

    public void deletePrivateMsg(String uid, int id) {
        sqLiteTemplate.deletePrivateMsg(uid, id);
    }

    public void deletePrivateMsgByUID(String uid, int id, int touid) {
        // Same template method name as deletePrivateMsg above, told apart only by the extra touid
        // argument.
        sqLiteTemplate.deletePrivateMsg(uid, id, touid);
    }

    public List<UserPrimsgOne> retrievePrivateMSG(String[] projection,
                                                  String selection, String[] selectionArgs, String sortOrder) {
        // Query-builder form over tb_private_msg with no GROUP BY or HAVING. The projection must
        // include every column privateMSGRowMapper reads, or null for all columns.
        return sqLiteTemplate.queryForPrivateMSGList(privateMSGRowMapper,
                "tb_private_msg", projection, selection, selectionArgs,
                null, null, sortOrder);
    }

    public List<UserPrimsgOne> retrievePrivateMSG(String sql, String[] selectionArgs) {
        // Raw-SQL form. The statement's result must still carry the column names
        // privateMSGRowMapper expects.
        return sqLiteTemplate.rawQueryForPrivateMSGList(privateMSGRowMapper, sql, selectionArgs);
    }


    public long savePrivateMsgInfo(UserPrimsgOne priMsg) {
        SQLiteDatabase db = sqLiteTemplate.getDb(true);
        // Plain insert with no transaction. SQLiteDatabase.insert returns the new row id, or -1 on
        // failure. The list overload uses replace instead.
        return db.insert("tb_private_msg", null,
                privateMSGToContentValues(priMsg));
    }

    /**
     * Counts how many messages replace accepted. For example, with three messages where one
     * replace returns -1, the result is 2. The other two still commit, because a -1 return does
     * not throw.
     */
    public int savePrivateMsgInfo(List<UserPrimsgOne> priMsgList) {
        SQLiteDatabase db = sqLiteTemplate.getDb(true);
        int result = 0;
        try {
            db.beginTransaction();
            for (UserPrimsgOne pms : priMsgList) {
                long id = db.replace("tb_private_msg", null, privateMSGToContentValues(pms));
                if (-1 == id) {
                    Log.d(TAG, "insert to db failed, msg=" + pms.toString());
                } else {
                    ++result;
                    Log.d(TAG, "insert to db SUCCESSFULLY, msg=" + pms.toString());
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        return result;
    }

    /**
     * Maps the four tb_ads columns by name. adsToContentValues writes the same names.
     */
    private static final SQLiteTemplate.RowMapper<Ads> adsRowMapper = new SQLiteTemplate.RowMapper<Ads>() {
        public Ads mapRow(Cursor cursor, int rowNum) {
            Ads ad = new Ads();
            ad.setId(cursor.getInt(cursor.getColumnIndex("id")));
            ad.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            ad.setImgUrl(cursor.getString(cursor.getColumnIndex("imgUrl")));
            ad.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            return ad;
        }
    };

    public List<Ads> retrieveAds() {
        // Every ad row with no selection or sort order, so the list follows SQLite's natural
        // order.
        return sqLiteTemplate.queryForAdsList(adsRowMapper, "tb_ads",
                null, null, null, null, null, null);
    }

    public boolean isExist(Ads ad){
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM ").append("tb_ads").append(" WHERE ")
                .append("id").append(" =? ");
        // The ad's id is bound as a string argument. The template decides existence from whether
        // this SELECT yields a row.
        return sqLiteTemplate.isExistBySQL(sql.toString(), new String[]{Integer.toString(ad.getId())});
    }

    public int updateAdsInfo(Ads ad){
        // Matches the stored row by ad.getId() and rewrites all four columns, id included, from
        // the same object.
        return updateAdsInfo(ad.getId(), adsToContentValues(ad));
    }

    private int updateAdsInfo(int id, ContentValues values){
        return sqLiteTemplate.updateAdsInfoByID("tb_ads", Integer.toString(id), values);
    }

    public long saveAdsInfo(Ads ad) {
        // Saves or updates, and the result means different things on each branch. For an existing
        // id it is the updated-row count widened to long, typically 1. For a new id it is the new
        // row id, or -1 on failure.
        return isExist(ad) ? updateAdsInfo(ad) : sqLiteTemplate.getDb(true).insert("tb_ads", null, adsToContentValues(ad));
    }

    /**
     * Unlike the single-ad save, this never updates. With CONFLICT_IGNORE, an ad whose key already
     * exists is skipped and insertWithOnConflict returns -1, so it is logged as failed. For
     * example, five ads with two already stored return 3.
     */
    public int saveAdsInfo(List<Ads> adsList) {
        SQLiteDatabase db = sqLiteTemplate.getDb(true);
        int result = 0;
        try {
            db.beginTransaction();
            for (Ads ads : adsList) {
                long id = db.insertWithOnConflict("tb_ads", null, adsToContentValues(ads), SQLiteDatabase.CONFLICT_IGNORE);
                if (-1 == id) {
                    Log.d(TAG, "insert to db failed, ads=" + ads.toString());
                } else {
                    ++result;
                    Log.d(TAG, "insert to db SUCCESSFULLY, ads=" + ads.toString());
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        return result;
    }

    private ContentValues adsToContentValues(Ads ad) {
        ContentValues ret = new ContentValues();
        ret.put("id", ad.getId());
        ret.put("title", ad.getTitle());
        ret.put("imgUrl", ad.getImgUrl());
        ret.put("url", ad.getUrl());
        return ret;
    }

    /**
     * Builds the same fields the private-message summary insert binds, except status, which is not
     * put here. addTime is boxed as a Long.
     */
    private ContentValues privateMSGAllToContentValues(UserPrimsgAll privateMSG) {

        ContentValues ret = new ContentValues();
        ret.put("sex", privateMSG.getSex());
        ret.put("uimg", privateMSG.getUimg());
        ret.put("name", privateMSG.getName());
        ret.put("birthday", privateMSG.getBirthday());
        ret.put("uid", privateMSG.getUid());
        ret.put("touid", privateMSG.getTouid());
        ret.put("addTime", Long.valueOf(privateMSG.getAddTime()));
        return ret;
    }

    /**
     * Column names must mirror privateMSGRowMapper so that a saved message reads back into the
     * same fields.
     */
    private ContentValues privateMSGToContentValues(UserPrimsgOne privateMSG) {

        ContentValues ret = new ContentValues();
        ret.put("uid", privateMSG.getUid());
        ret.put("toUid", privateMSG.getTouid());
        ret.put("addTime", privateMSG.getAddTime());
        ret.put("commentText", privateMSG.getCommentText());
        ret.put("commentWav", privateMSG.getCommentWav());
        ret.put("commentDuration", privateMSG.getWavDuration());
        return ret;
    }


    /**
     * 保存排行榜信息至数据库中
     */
    public void updateRankInfo(List<PicsAndIds> week, List<PicsAndIds> month, List<PicsAndIds> quarter, List<PicsAndIds> total) {
        // Rewrites four tables in a fixed order: week, month, quarter, then total. Each table is
        // handled in its own transaction, so each one commits separately from the others. All four
        // lists must be non-null. An empty list leaves its table empty.
        SQLiteDatabase db = sqLiteTemplate.getDb(true);
        // 保存周排行信息
        db.beginTransaction();
        // Clears the table first, so afterwards it holds exactly the entries of this list.
        db.execSQL("delete from tb_rank_week");
        for (int i = 0; i < week.size(); i++) {
            String sql = "insert into " + "tb_rank_week"
                    + " (id,imgUrl,likes)" + " values(?,?,?);";
            db.execSQL(sql, new Object[]{week.get(i).getId(), String.valueOf(week.get(i).getImgUrl()), week.get(i).getLikes()});
        }
        // Commits the week table before the month table is touched.
        db.setTransactionSuccessful();
        db.endTransaction();
        Log.d("dao", "save week info finish");
        // 保存月排行信息
        db.beginTransaction();
        db.execSQL("delete from tb_rank_month");
        for (int i = 0; i < month.size(); i++) {
            String sql = "insert into " + "tb_rank_month"
                    + " (id,imgUrl,likes)" + " values(?,?,?);";
            db.execSQL(sql, new Object[]{month.get(i).getId(), String.valueOf(month.get(i).getImgUrl()), month.get(i).getLikes()});
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        Log.d("dao", "save month info finish");
        // 保存季度排行信息
        db.beginTransaction();
        db.execSQL("delete from tb_rank_quarter");
        for (int i = 0; i < quarter.size(); i++) {
            String sql = "insert into " + "tb_rank_quarter"
                    + " (id,imgUrl,likes)" + " values(?,?,?);";
            db.execSQL(sql, new Object[]{quarter.get(i).getId(), String.valueOf(quarter.get(i).getImgUrl()), quarter.get(i).getLikes()});
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        Log.d("dao", "save quarter info finish");
        // 保存总排行信息
        db.beginTransaction();
        db.execSQL("delete from tb_rank_total");
        for (int i = 0; i < total.size(); i++) {
            String sql = "insert into " + "tb_rank_total"
                    + " (id,imgUrl,likes)" + " values(?,?,?);";
            db.execSQL(sql, new Object[]{total.get(i).getId(), String.valueOf(total.get(i).getImgUrl()), total.get(i).getLikes()});
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        Log.d("dao", "save total info finish");
    }

    /**
     * 查询对应数据表保存的信息
     *
     * @param tableName 待查询的数据表名称
     * @return 查询到的信息
     */
    public List<PicsAndIds> getRankInfo(String tableName) {
        List<PicsAndIds> result = new ArrayList<PicsAndIds>();
        // tableName is pasted into the SQL as-is, so it must be a real table name such as
        // tb_rank_week.
        String sql = "select * from " + tableName;
        SQLiteDatabase db = sqLiteTemplate.getDb(true);
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            PicsAndIds picsAndIds = new PicsAndIds();
            // Columns are read by position 1 to 3, skipping column 0. This relies on id, imgUrl
            // and likes being the second to fourth columns of the rank tables. An empty table
            // yields an empty list.
            picsAndIds.setId(cursor.getInt(1));
            picsAndIds.setImgUrl(cursor.getString(2));
            picsAndIds.setLikes(cursor.getInt(3));
            result.add(picsAndIds);
        }
        cursor.close();
        return result;
    }

    // 添加图片框信息至数据库
    public int insertPhotoFraLmesList(String uid, List<PhotoFrames> PirmsgallList, String status) {
        int result = 0;
        SQLiteDatabase db = sqLiteTemplate.getDb(true);
        try {
            db.beginTransaction();
            // Same transaction pattern as insertPrivateMsgAll. The frame's id goes into the uid
            // column, and every value, numbers included, is bound as a string.
            for (PhotoFrames pms : PirmsgallList) {
                String sql = "replace into " + "tb_photo_frames" +
                        " (uid,frameName,photoFrames,addTime,topLevel," +
                        "frametype,status)" + " values (?,?,?,?,?,?,?)";
                db.execSQL(sql, new Object[]{String.valueOf(pms.getId()), String.valueOf(pms.getFrameName()),
                        String.valueOf(pms.getPhotoFrame()), String.valueOf(pms.getAddTime()),
                        String.valueOf(pms.getTopLevel()), String.valueOf(pms.getFrametype()), String.valueOf(status)});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return result;
    }

    // 添加图片框信息至数据库
    public int insertPhotoFrames(String beautifulUid, PhotoFrames photoFrames, String status) {
        int result = 0;
        SQLiteDatabase db = sqLiteTemplate.getDb(true);
        try {
            // Single-frame form of the list insert above, with no transaction. Errors are printed
            // and swallowed.
            String sql = "replace into " + "tb_photo_frames" +
                    " (uid,frameName,photoFrames,addTime,topLevel," +
                    "frametype,status)" + " values (?,?,?,?,?,?,?)";
            db.execSQL(sql, new Object[]{String.valueOf(photoFrames.getId()), String.valueOf(photoFrames.getFrameName()),
                    String.valueOf(photoFrames.getPhotoFrame()), String.valueOf(photoFrames.getAddTime()),
                    String.valueOf(photoFrames.getTopLevel()), String.valueOf(photoFrames.getFrametype()), String.valueOf(status)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // 查询相同类型的图片框
    public List<LocalPhotoFrames> queryPhotoFrames(String beautifulUid, int frametype) {
        List<LocalPhotoFrames> result = new ArrayList<LocalPhotoFrames>();
        SQLiteDatabase db = sqLiteTemplate.getDb(true);
        String sql = "select * from " + "tb_photo_frames" +
                " where " + "frametype" + " = " + frametype;
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            PhotoFrames photoFrames = new PhotoFrames();
            LocalPhotoFrames bb = new LocalPhotoFrames();
            // Positional reads assume the columns after column 0 follow the insert order: uid,
            // frameName, photoFrames, addTime, topLevel, frametype, status.
            photoFrames.setId(cursor.getInt(1));
            photoFrames.setFrameName(cursor.getString(2));
            photoFrames.setPhotoFrame(cursor.getString(3));
            photoFrames.setAddTime(cursor.getInt(4));
            photoFrames.setTopLevel(cursor.getInt(5));
            photoFrames.setFrametype(cursor.getInt(6));
            bb.setPhotoFrames(photoFrames);
            bb.setStatus(cursor.getString(7));
            result.add(bb);
        }
        cursor.close();
        return result;
    }

    // 根据UID查询数据库
    public LocalPhotoFrames queryPhotoFramesByID(String beautifulUid, int uid, int frametype) {
        LocalPhotoFrames photoFrames = new LocalPhotoFrames();
        SQLiteDatabase db = sqLiteTemplate.getDb(true);
        String sql = "select * from " + "tb_photo_frames" +
                " where " + "uid" + " = " + uid + " AND " + "frametype" + " = " + frametype;
        Cursor cursor = db.rawQuery(sql, null);
        // Each matching row overwrites the result, so the last row wins. If no row matches, an
        // empty LocalPhotoFrames is returned rather than null.
        while (cursor.moveToNext()) {
            PhotoFrames photoFrames1 = new PhotoFrames();
            photoFrames1.setId(cursor.getInt(cursor.getColumnIndex("uid")));
            photoFrames1.setFrameName(cursor.getString(cursor.getColumnIndex("frameName")));
            photoFrames1.setPhotoFrame(cursor.getString(cursor.getColumnIndex("photoFrames")));
            photoFrames1.setAddTime(cursor.getInt(cursor.getColumnIndex("addTime")));
            photoFrames1.setTopLevel(cursor.getInt(cursor.getColumnIndex("topLevel")));
            photoFrames1.setFrametype(cursor.getInt(cursor.getColumnIndex("frametype")));
            photoFrames.setPhotoFrames(photoFrames1);
            photoFrames.setStatus(cursor.getString(cursor.getColumnIndex("status")));
        }
        cursor.close();
        return photoFrames;
    }

    // 根据TOPLEVEL查询数据库
    public LocalPhotoFrames queryPhotoFramesBIG(String beautifulUid, int uid, int frametype) {
        LocalPhotoFrames photoFrames = new LocalPhotoFrames();
        SQLiteDatabase db = sqLiteTemplate.getDb(true);
        String sql = "select * from " + "tb_photo_frames" +
                " where " + "topLevel" + " = " + uid + " AND " + "frametype" + " = " + frametype;
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            PhotoFrames photoFrames1 = new PhotoFrames();
            photoFrames1.setId(cursor.getInt(cursor.getColumnIndex("uid")));
            photoFrames1.setFrameName(cursor.getString(cursor.getColumnIndex("frameName")));
            photoFrames1.setPhotoFrame(cursor.getString(cursor.getColumnIndex("photoFrames")));
            photoFrames1.setAddTime(cursor.getInt(cursor.getColumnIndex("addTime")));
            photoFrames1.setTopLevel(cursor.getInt(cursor.getColumnIndex("topLevel")));
            photoFrames1.setFrametype(cursor.getInt(cursor.getColumnIndex("frametype")));
            photoFrames.setPhotoFrames(photoFrames1);
            photoFrames.setStatus(cursor.getString(cursor.getColumnIndex("status")));
        }
        cursor.close();
        return photoFrames;
    }

    // 查询图片框下载状态
    public LocalPhotoFrames queryPhotoFramesStatus(String BeautifulUid, int uid) {
        LocalPhotoFrames bb = new LocalPhotoFrames();
        SQLiteDatabase db = sqLiteTemplate.getDb(true);
        String sql = "select * from " + "tb_photo_frames" +
                " where " + "uid" + " = " + uid;
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            PhotoFrames photoFrames = new PhotoFrames();
            // Positional reads with the same column-order assumption as queryPhotoFrames.
            photoFrames.setId(cursor.getInt(1));
            photoFrames.setFrameName(cursor.getString(2));
            photoFrames.setPhotoFrame(cursor.getString(3));
            photoFrames.setAddTime(cursor.getInt(4));
            photoFrames.setTopLevel(cursor.getInt(5));
            photoFrames.setFrametype(cursor.getInt(6));
            bb.setPhotoFrames(photoFrames);
            bb.setStatus(cursor.getString(7));
        }
        cursor.close();
        return bb;
    }

    // 更新图片框路径
    public void updatePhotoFramePath(PhotoFrames photoFrames, String filePath) {
        SQLiteDatabase db = sqLiteTemplate.getDb(true);
        // Uses the frame's id as the uid key, mirroring how the inserts store getId() into uid.
        // Only photoFrames is changed.
        String updatesql = "update tb_photo_frames set photoFrames = ? where uid = " + photoFrames.getId();
        db.execSQL(updatesql, new Object[]{String.valueOf(filePath)});
    }

    // 更新图片框状态信息
    public void updatePhotoFrameStatus(PhotoFrames photoFrames, String valueStatus) {
        SQLiteDatabase db = sqLiteTemplate.getDb(true);
        // Same key rule as updatePhotoFramePath, but only the status text is changed. A null value
        // is stored as the text "null".
        String updatesql = "update tb_photo_frames set status = ? where uid = " + photoFrames.getId();
        db.execSQL(updatesql, new Object[]{String.valueOf(valueStatus)});
    }
}
