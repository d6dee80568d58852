/*
 * Turns JSON response bodies from the server into the app's model objects: Store, Project,
 * ProjectType, Massagist, Order, Comment and TimeSection. Each analysis_ method takes a whole
 * response string, parses it with org.json, walks data.recordList (or data itself) and builds one
 * model object per record. The smaller helpers split that same path into steps, so a caller can
 * read errno and errmsg, take the data object with getJSONObjectData, pull recordList with
 * getRecordList, and then hand either one to the list, detail or schedule builders. Each record
 * field is read in its own try block, so a missing or mistyped key leaves just that property
 * unset. No state is shared between calls, and failures mostly show up as null returns rather than
 * exceptions, except where noted on a method.
 */
package com.selmetor.sangnabao.jsonutil;

import android.util.Log;

import com.selmetor.sangnabao.ui.mainpage.massagist.Massagist;
import com.selmetor.sangnabao.ui.mainpage.massagist.massagistdetail.fragment.evaluation.Comment;
import com.selmetor.sangnabao.ui.mainpage.massagist.massagistdetail.fragment.timetable.TimeSection;
import com.selmetor.sangnabao.ui.mainpage.store.Store;
import com.selmetor.sangnabao.ui.orders.fragment.Order;
import com.selmetor.sangnabao.ui.project.Project;
import com.selmetor.sangnabao.ui.project.ProjectType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * A holder of static parsers with no fields, so the methods can be called in any order and each
 * call parses its input afresh.
 */
public class JsonUtil {
    /**
     * Parses a nearby-stores response into Store objects. It returns null for a null or empty
     * string, for an errno other than 1, and when the body is not JSON or lacks data.recordList,
     * because storeList is only allocated after all of those checks pass. An empty recordList
     * gives an empty list.
     */
    public static List<Store> analysis_HttpResponseMessage_NearbyStores(String httpResponseMessage) {
        List<Store> storeList = null;
        if (httpResponseMessage == null || httpResponseMessage.equals("")) {
            Log.i("测试", "输入字符串为空");
        } else {
            JSONTokener jsonTokener = new JSONTokener(httpResponseMessage);
            try {
                JSONObject jsonObject = new JSONObject(jsonTokener);
                // getInt throws when errno is absent; that exception lands in the outer catch,
                // which also yields null.
                if (jsonObject.getInt("errno") != 1) {
                    Log.i("测试", "errno非1表示无返回内容，无需解析");
                } else {
                    JSONArray recordList = jsonObject.getJSONObject("data").getJSONArray("recordList");
                    storeList = new ArrayList<>();
                    for (int i = 0; i < recordList.length(); i++) {
                        JSONObject storeJSONObject;
                        try {
                            // A record that is not a JSON object is dropped here rather than being
                            // added as an empty Store.
                            storeJSONObject = recordList.getJSONObject(i);
                        } catch (JSONException e) {
                            continue;
                        }

                        // Fields are copied one by one, each in its own try, so a record with only
                        // id and name still produces a Store with just those two fields set.
                        Store tempStore = new Store();
                        try {
                            tempStore.setStoreId(storeJSONObject.getString("id"));
                        } catch (JSONException e) {

                        }
                        try {
                            tempStore.setStoreName(storeJSONObject.getString("name"));
                        } catch (JSONException e) {

                        }
                        try {
                            tempStore.setAddress(storeJSONObject.getString("address"));
                        } catch (JSONException e) {

                        }
                        try {
                            tempStore.setTelephoneNum(storeJSONObject.getString("phone"));
                        } catch (JSONException e) {

                        }
                        try {
                            tempStore.setStartTime(storeJSONObject.getString("openTime"));
                        } catch (JSONException e) {

                        }
                        try {
                            tempStore.setEndTime(storeJSONObject.getString("closeTime"));
                        } catch (JSONException e) {

                        }
                        try {
                            tempStore.setIntroduction(storeJSONObject.getString("intro"));
                        } catch (JSONException e) {

                        }

                        try {
                            // The distance comes from the key s and is kept as the server's
                            // string, with no conversion.
                            tempStore.setDistance(storeJSONObject.getString("s"));
                        } catch (JSONException e) {

                        }

                        try {
                            // pictureNumber is taken from the array length, so it also counts
                            // entries the loop below may skip. For an array of three where
                            // getString rejects one entry, pictureNumber is 3 while the list holds
                            // two paths. A missing or non-array key leaves both unset.
                            JSONArray photoAbsoluteAddressJSONArray = storeJSONObject.getJSONArray("photosCompleteAddressList");
                            if (photoAbsoluteAddressJSONArray != null) {
                                tempStore.setPictureNumber(String.valueOf(photoAbsoluteAddressJSONArray.length()));
                                tempStore.setPicturePathList(new ArrayList<>());
                                for (int j = 0; j < photoAbsoluteAddressJSONArray.length(); j++) {
                                    try {
                                        String tempPhotoAbsoluteAddress = photoAbsoluteAddressJSONArray.getString(j);
                                        if (tempPhotoAbsoluteAddress != null) {
                                            tempStore.getPicturePathList().add(tempPhotoAbsoluteAddress);
                                        }
                                    } catch (JSONException e) {

                                    }
                                }
                            }
                        } catch (JSONException e) {

                        }
                        try {
                            // The stores in this list take their background path from
                            // backgroundImgCompleteAddress, while the detail parser below reads
                            // backgroundImg.
                            tempStore.setBackgroundImgPath(storeJSONObject.getString("backgroundImgCompleteAddress"));
                        } catch (JSONException e) {

                        }

                        try {
                            // Each coordinate is read once for the log and again for the setter.
                            // If the key is missing, the first read throws, so neither the log
                            // line nor the setter runs.
                            Log.i("测试", "添加经度" + storeJSONObject.getString("latitude"));
                            tempStore.setLatitude(storeJSONObject.getString("latitude"));
                        } catch (JSONException e) {

                        }
                        try {
                            Log.i("测试", "添加纬度" + storeJSONObject.getString("longitude"));
                            tempStore.setLongitude(storeJSONObject.getString("longitude"));
                        } catch (JSONException e) {

                        }
                        storeList.add(tempStore);
                    }
                }
            } catch (JSONException e) {
                Log.i("测试", "jsonObject构造失败");
            }
        }
        // Null means nothing usable was found, while an empty list means a valid response with no
        // records; callers need to handle both.
        return storeList;
    }

    /**
     * Parses a single-store detail response into one Store, reading its fields directly from data.
     * Unlike the nearby parser, it never looks at errno: any response whose data is an object is
     * accepted. It returns null for null or empty input, for unparsable JSON, or when data is
     * absent or not an object. Otherwise it returns a Store, possibly with no fields set.
     */
    public static Store analysis_HttpResponseMessage_StoreDetail(String httpReponseMessage) {
        // This Store is allocated before the input checks and is discarded whenever one of the
        // early returns is taken.
        Store store = new Store();
        if (httpReponseMessage == null || httpReponseMessage.equals("")) {
            return null;
        }
        JSONTokener jsonTokener = new JSONTokener(httpReponseMessage);
        JSONObject data;
        try {
            JSONObject jsonObject = new JSONObject(jsonTokener);
            data = jsonObject.getJSONObject("data");
        } catch (JSONException e) {
            return null;
        }
        if (data == null) {
            return null;
        }
        try {
            String id = data.getString("id");
            store.setStoreId(id);
        } catch (JSONException e) {

        }
        try {
            String name = data.getString("name");
            store.setStoreName(name);
        } catch (JSONException e) {

        }
        try {
            String distance = data.getString("s");
            store.setDistance(distance);
        } catch (JSONException e) {

        }
        try {
            String introduction = data.getString("intro");
            store.setIntroduction(introduction);
        } catch (JSONException e) {

        }
        try {
            String telephone = data.getString("phone");
            store.setTelephoneNum(telephone);
        } catch (JSONException e) {

        }
        try {
            String address = data.getString("address");
            store.setAddress(address);
        } catch (JSONException e) {

        }
        try {
            String startTime = data.getString("openTime");
            store.setStartTime(startTime);
        } catch (JSONException e) {

        }
        try {
            String endTime = data.getString("closeTime");
            store.setEndTime(endTime);
        } catch (JSONException e) {

        }
        try {
            String backgroundImgNetworkPath = data.getString("backgroundImg");
            store.setBackgroundImgPath(backgroundImgNetworkPath);
        } catch (JSONException e) {

        }
        // The photo count and the photo list are read in two separate passes over photoList, so a
        // failure in the list pass does not undo the count.
        try {
            JSONArray jsonArray = data.getJSONArray("photoList");
            store.setPictureNumber(String.valueOf(jsonArray.length()));
        } catch (JSONException e) {

        }
        try {
            JSONArray jsonArray = data.getJSONArray("photoList");
            store.setPicturePathList(new ArrayList<String>());
            // There is no per-entry try here: the first entry that getString rejects ends the
            // loop, and the paths added before it are kept. For entries a, b, a rejected one, then
            // d, the list holds a and b while pictureNumber is 4.
            for (int i = 0; i < jsonArray.length(); i++) {
                String pictureNetworkPath = jsonArray.getString(i);
                store.getPicturePathList().add(pictureNetworkPath);
            }
        } catch (JSONException e) {

        }
        return store;
    }

    /**
     * Parses a projects-by-store response into Project objects from data.recordList, without
     * consulting errno. It returns null when the body cannot be parsed, when data or recordList is
     * missing, or when recordList is empty. Each field re-fetches recordList.getJSONObject(i), so
     * a record that is not an object still produces a Project with no fields set, and that Project
     * is added to the list.
     */
    public static List<Project> analysis_HttpResponseMessage_ProjectsByStoreId(String httpReponseMessage) {
        List<Project> projectList = new ArrayList<>();
        JSONTokener jsonTokener = new JSONTokener(httpReponseMessage);
        try {
            JSONObject jsonObject = new JSONObject(jsonTokener);

            // getJSONObject and getJSONArray throw when data or recordList is missing or has the
            // wrong type; control then goes to the outer catch, which returns null.
            JSONArray recordList = jsonObject.getJSONObject("data").getJSONArray("recordList");

            // An empty array returns null here, not an empty list. The store-id Massagist parser
            // below returns an empty list for the same input.
            if (recordList == null || recordList.length() == 0) {
                Log.i("测试", "recordList为空，直接返回空");
                return null;
            }
            Log.i("JSON", "------recordList.length():" + recordList.length());
            for (int i = 0; i < recordList.length(); i++) {
                Project tempProject = new Project();

                try {
                    tempProject.setId(recordList.getJSONObject(i).getString("id"));
                } catch (JSONException e) {

                }
                try {
                    tempProject.setName(recordList.getJSONObject(i).getString("name"));
                } catch (JSONException e) {

                }
                try {
                    tempProject.setPrice(recordList.getJSONObject(i).getString("price"));
                } catch (JSONException e) {

                }
                try {
                    tempProject.setDuration(recordList.getJSONObject(i).getString("timeLen"));
                } catch (JSONException e) {

                }
                // markersList is replaced with a fresh list only when remarks is an array. The
                // loop bound re-reads remarks from the record on each pass, and any entry that
                // getString rejects is skipped on its own.
                try {
                    JSONArray markArray = recordList.getJSONObject(i).getJSONArray("remarks");
                    tempProject.setMarkersList(new ArrayList<>());
                    for (int j = 0; j < recordList.getJSONObject(i).getJSONArray("remarks").length(); j++) {
                        try {
                            tempProject.getMarkersList().add(markArray.getString(j));
                        } catch (JSONException e) {

                        }
                    }
                } catch (JSONException e) {

                }
                try {
                    // The image path comes from bgImgCompleteAddress, the same key the
                    // project-type parser uses.
                    tempProject.setPictureAbsoluteNetworkPath(recordList.getJSONObject(i).getString("bgImgCompleteAddress"));
                } catch (JSONException e) {

                }
                projectList.add(tempProject);
            }
            Log.i("JSON", "------json解析成功");
        } catch (JSONException e) {
            Log.i("JSON", "json解析错误，直接返回空");
            // Any failure before the loop ends up here with null, including an empty body, because
            // the tokenizer then finds no value to read.
            return null;
        }
        return projectList;
    }

    /**
     * Parses a Massagist list for one store from data.recordList, without checking errno. A body
     * that is not JSON, or that lacks data.recordList, returns null, while an empty recordList
     * returns an empty list. As in the project parser, each field re-reads
     * recordList.getJSONObject(i), so a non-object record becomes an empty Massagist that is still
     * added.
     */
    public static List<Massagist> analysis_HttpResponseMessage_MassagistsByStoreId(String httpReponseMessage) {
        List<Massagist> massagistList = new ArrayList<>();
        JSONTokener jsonTokener = new JSONTokener(httpReponseMessage);
        try {
            JSONObject jsonObject = new JSONObject(jsonTokener);
            JSONArray recordList = jsonObject.getJSONObject("data").getJSONArray("recordList");
            Log.i("JSON", "-门店技师-----recordList.length():" + recordList.length());
            for (int i = 0; i < recordList.length(); i++) {
                Massagist tempMassagist = new Massagist();
                try {
                    tempMassagist.setId(recordList.getJSONObject(i).getString("id"));
                } catch (JSONException e) {

                }
                try {
                    tempMassagist.setName(recordList.getJSONObject(i).getString("name"));
                } catch (JSONException e) {

                }
                try {
                    tempMassagist.setGender(recordList.getJSONObject(i).getString("gender"));
                } catch (JSONException e) {

                }
                try {
                    tempMassagist.setAge(recordList.getJSONObject(i).getString("age"));
                } catch (JSONException e) {

                }
                try {
                    tempMassagist.setLevel(recordList.getJSONObject(i).getString("staffClassTxt"));
                } catch (JSONException e) {

                }

                // This parser reads distance from the key distance, whereas the project-id parser
                // and getMassagistListFromRecordList read it from s.
                try {
                    tempMassagist.setDistance(recordList.getJSONObject(i).getString("distance"));
                } catch (JSONException e) {

                }
                try {
                    JSONArray markArray = recordList.getJSONObject(i).getJSONArray("remarks");
                    tempMassagist.setMarkList(new ArrayList<String>());
                    // There is no per-entry try: the first remark that getString rejects stops the
                    // loop, and the remarks before it stay in markList.
                    for (int j = 0; j < markArray.length(); j++) {
                        tempMassagist.getMarkList().add(markArray.getString(j));
                    }
                } catch (JSONException e) {

                }
                try {
                    tempMassagist.setPictureAbsoluteNetworkPath(recordList.getJSONObject(i).getString("headImgCompleteAddress"));
                } catch (JSONException e) {

                }
                massagistList.add(tempMassagist);
            }
            Log.i("JSON", "门店技师信息解析成功");
        } catch (JSONException e) {
            return null;
        }
        return massagistList;
    }

    /**
     * Parses a project-type response in which data is itself an array, not an object holding
     * recordList. It returns null for null or empty input, for an errno other than 1, for a data
     * that is missing, not an array or empty, and when the body cannot be parsed. Each array
     * element yields one ProjectType, whose name is taken from the type key.
     */
    public static List<ProjectType> analysis_HttpResponseMessage_ProjectType(String httpResponseMessage) {
        List<ProjectType> projectTypeList = null;
        if (httpResponseMessage == null || httpResponseMessage.isEmpty()) {
            return null;
        } else {
            JSONTokener jsonTokener = new JSONTokener(httpResponseMessage);
            try {
                JSONObject jsonObject = new JSONObject(jsonTokener);
                // A missing errno throws here and ends in the catch below with the list still
                // null.
                if (jsonObject.getInt("errno") != 1) {
                    Log.i("测试", "errno不为1");
                } else {
                    // getJSONArray throws when data is an object, so a response shaped like the
                    // recordList ones fails into the catch and returns null.
                    JSONArray data = jsonObject.getJSONArray("data");
                    if (data == null || data.length() == 0) {
                        return null;
                    }
                    projectTypeList = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        ProjectType tempProjectType = new ProjectType();
                        try {
                            tempProjectType.setId(data.getJSONObject(i).getString("id"));
                        } catch (JSONException e) {

                        }
                        try {
                            tempProjectType.setName(data.getJSONObject(i).getString("type"));
                        } catch (JSONException e) {

                        }
                        try {
                            JSONArray remarks = data.getJSONObject(i).getJSONArray("remarks");
                            // markList is assigned only when remarks has at least one entry. A
                            // type with an empty or missing remarks array keeps whatever markList
                            // a new ProjectType starts with.
                            if (remarks != null && remarks.length() > 0) {
                                tempProjectType.setMarkList(new ArrayList<String>());
                                for (int j = 0; j < remarks.length(); j++) {
                                    try {
                                        tempProjectType.getMarkList().add(remarks.getString(j));
                                    } catch (JSONException e) {

                                    }
                                }
                            }

                        } catch (JSONException e) {

                        }
                        try {
                            tempProjectType.setImgAbsoluteNetworkPath(data.getJSONObject(i).getString("bgImgCompleteAddress"));
                        } catch (JSONException e) {

                        }
                        projectTypeList.add(tempProjectType);
                    }
                }

            } catch (JSONException e) {
                Log.i("测试", "JSON解析失败");
            }
        }
        return projectTypeList;
    }

    /**
     * Parses a Massagist list for one project; each record also carries store, status, phone and
     * schedule fields. It returns null for null or empty input, for a missing or empty
     * data.recordList, or for a body that cannot be parsed, and errno is not checked. A record
     * that is not an object still yields a Massagist with no fields set.
     */
    public static List<Massagist> analysis_HttpResponseMessage_MassagistsByProjectId(String httpResponseMessage) {
        List<Massagist> massagistList = null;
        if (httpResponseMessage == null || httpResponseMessage.isEmpty()) {
            Log.i("测试", "传入为空，则返回为空");
            return null;
        } else {
            JSONTokener jsonTokener = new JSONTokener(httpResponseMessage);
            try {
                JSONObject jsonObject = new JSONObject(jsonTokener);
                JSONObject data = jsonObject.getJSONObject("data");
                Log.i("测试", "获取data成功");
                JSONArray recordList = data.getJSONArray("recordList");
                Log.i("测试", "获取recordList成功");
                if (recordList == null || recordList.length() == 0) {
                    return null;
                }
                massagistList = new ArrayList<>();
                for (int i = 0; i < recordList.length(); i++) {
                    Massagist tempMassagist = new Massagist();
                    try {
                        tempMassagist.setId(recordList.getJSONObject(i).getString("id"));
                    } catch (JSONException e) {

                    }
                    try {
                        tempMassagist.setStoreId(recordList.getJSONObject(i).getString("storeId"));
                    } catch (JSONException e) {

                    }
                    try {
                        tempMassagist.setStoreName(recordList.getJSONObject(i).getString("storeName"));
                    } catch (JSONException e) {

                    }
                    try {
                        tempMassagist.setGender(recordList.getJSONObject(i).getString("gender"));
                    } catch (JSONException e) {

                    }
                    try {
                        tempMassagist.setLevel(recordList.getJSONObject(i).getString("staffClassTxt"));
                    } catch (JSONException e) {

                    }
                    try {
                        tempMassagist.setStatus(recordList.getJSONObject(i).getString("status"));
                    } catch (JSONException e) {

                    }
                    try {
                        tempMassagist.setPhone(recordList.getJSONObject(i).getString("phoneNo"));
                    } catch (JSONException e) {

                    }
                    try {
                        tempMassagist.setName(recordList.getJSONObject(i).getString("name"));
                    } catch (JSONException e) {

                    }
                    try {
                        tempMassagist.setAge(recordList.getJSONObject(i).getString("age"));
                    } catch (JSONException e) {

                    }
                    try {
                        tempMassagist.setStartTime(recordList.getJSONObject(i).getString("scheduleStartTime"));
                    } catch (JSONException e) {

                    }
                    try {
                        tempMassagist.setEndTime(recordList.getJSONObject(i).getString("scheduleEndTime"));
                    } catch (JSONException e) {

                    }

                    try {
                        // Unlike the store-id parser, this one assigns markList only for a
                        // non-empty remarks array, and it drops remarks that are empty strings.
                        // For remarks a, an empty string, then b, markList holds a and b.
                        JSONArray markArray = recordList.getJSONObject(i).getJSONArray("remarks");
                        if (markArray != null && markArray.length() > 0) {
                            tempMassagist.setMarkList(new ArrayList<>());
                            for (int j = 0; j < markArray.length(); j++) {
                                try {
                                    String tempMark = markArray.getString(j);
                                    if(tempMark!=null&&!tempMark.isEmpty()){
                                        tempMassagist.getMarkList().add(tempMark);
                                    }
                                } catch (JSONException e) {

                                }

                            }
                        }
                    } catch (JSONException e) {

                    }
                    try {
                        tempMassagist.setPictureAbsoluteNetworkPath(recordList.getJSONObject(i).getString("headImgCompleteAddress"));
                    } catch (JSONException e) {

                    }
                    try {
                        // Distance is read from s here, as in getMassagistListFromRecordList.
                        tempMassagist.setDistance(recordList.getJSONObject(i).getString("s"));
                    } catch (JSONException e) {

                    }
                    massagistList.add(tempMassagist);
                }
            } catch (JSONException e) {
                Log.i("测试", "JSON解析错误");
            }
        }
        return massagistList;
    }

    /**
     * Parses the user's orders from data.recordList into Order objects. It returns null for null
     * or empty input, for an unparsable body, for a missing data or recordList, and for an empty
     * recordList, because orderList is only created once a non-empty array is in hand. Each object
     * record gives one Order: the status comes from orderStatusId, the Massagist from staffId and
     * staffName, and the project from itemId, itemName and itemAmount.
     */
    public static List<Order> analysis_HttpResponseMessage_UserOrders(String httpResponseMessage){
        List<Order> orderList=null;
        if(httpResponseMessage==null||httpResponseMessage.isEmpty()){
            Log.i("测试","输入为空");
        }else{
            JSONTokener jsonTokener=new JSONTokener(httpResponseMessage);
            try{
                JSONObject jsonObject=new JSONObject(jsonTokener);
                JSONArray recordList=jsonObject.getJSONObject("data").getJSONArray("recordList");
                if(recordList==null||recordList.length()==0){
                    Log.i("测试","recordList为空或者不存在");
                }else{
                    orderList=new ArrayList<>();
                    for(int i=0;i<recordList.length();i++){
                        JSONObject someRecord=null;
                        try{
                            // A record that is not an object is skipped here, so the list can be
                            // shorter than recordList.
                            someRecord=recordList.getJSONObject(i);
                        }catch(JSONException e){
                            continue;
                        }
                        Order tempOrder=new Order();
                        try{
                            tempOrder.setId(someRecord.getString("id"));
                        }catch (JSONException e){

                        }
                        try{
                            tempOrder.setStoreId(someRecord.getString("storeId"));
                        }catch (JSONException e){

                        }
                        try{
                            tempOrder.setStatus(someRecord.getString("orderStatusId"));
                        }catch (JSONException e){

                        }
                        try{
                            tempOrder.setMassagistId(someRecord.getString("staffId"));
                        }catch (JSONException e){

                        }
                        try{
                            tempOrder.setProjectId(someRecord.getString("itemId"));
                        }catch (JSONException e){

                        }
                        try{
                            tempOrder.setProjectDurationAmount(someRecord.getString("itemAmount"));
                        }catch (JSONException e){

                        }
                        try{
                            tempOrder.setStartTime(someRecord.getString("startTime"));
                        }catch (JSONException e){

                        }
                        try{
                            tempOrder.setEndTime(someRecord.getString("endTime"));
                        }catch (JSONException e){

                        }
                        try{
                            // The order price is the record's totalAmount string as sent, not a
                            // value worked out from the project price.
                            tempOrder.setPrice(someRecord.getString("totalAmount"));
                        }catch (JSONException e){

                        }
                        try{
                            tempOrder.setStoreName(someRecord.getString("storeName"));
                        }catch (JSONException e){

                        }
                        try{
                            tempOrder.setProjectName(someRecord.getString("itemName"));
                        }catch (JSONException e){

                        }
                        try{
                            tempOrder.setProjectImgAbsoluteNetworkPath(someRecord.getString("backgroundImgCompleteAddress"));
                        }catch (JSONException e){

                        }
                        try{
                            tempOrder.setMassagistName(someRecord.getString("staffName"));
                        }catch (JSONException e){

                        }
                        try{
                            tempOrder.setMassagistImgAbsoluteNetworkPath(someRecord.getString("headImgCompleteAddress"));
                        }catch (JSONException e){

                        }
                        try{
                            tempOrder.setCreatedTime(someRecord.getString("createdTime"));
                        }catch (JSONException e){

                        }
                        orderList.add(tempOrder);
                    }
                }
            }catch (JSONException e){
                Log.i("测试","JSON解析错误");
            }
        }
        return orderList;
    }

    //获取返回错误代码
    public static String getJSONObjectErrno(String httpResponseMessage) {
        // errno is returned as a string. Null means the body could not be parsed or had no errno,
        // so a caller comparing the result to a code must handle null first.
        JSONTokener jsonTokener = new JSONTokener(httpResponseMessage);
        String errno = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonTokener);
            errno = jsonObject.getString("errno");
        } catch (JSONException e) {

        }
        return errno;
    }

    //获取错误代码解释
    public static String getJSONObjectErrmsg(String httpResponseMessage) {
        // Follows the errno pattern: the result is null when the body fails to parse or when
        // errmsg is absent.
        JSONTokener jsonTokener = new JSONTokener(httpResponseMessage);
        String errmsg = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonTokener);
            errmsg = jsonObject.getString("errmsg");
        } catch (JSONException e) {

        }
        return errmsg;
    }

    //获取json中的data部分
    public static JSONObject getJSONObjectData(String httpResponseMessage) {
        // data is returned only when it is a JSON object. A response whose data is an array, such
        // as the project-type response, also gives null here.
        JSONTokener jsonTokener = new JSONTokener(httpResponseMessage);
        JSONObject data = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonTokener);
            data = jsonObject.getJSONObject("data");
        } catch (JSONException e) {

        }
        return data;
    }

    //获取data中的recordList
    public static JSONArray getRecordList(JSONObject data) {
        JSONArray recordList = null;
        try {
            // data must be non-null, because only JSONException is caught and a null argument
            // makes this call throw NullPointerException. A missing or non-array recordList gives
            // null, and the list builders below accept that null.
            recordList = data.getJSONArray("recordList");
        } catch (JSONException e) {

        }
        return recordList;
    }

    //获取recordList中的技师列表
    public static List<Massagist> getMassagistListFromRecordList(JSONArray recordList) {
        // Builds Massagists from an already extracted recordList, such as the one getRecordList
        // returns. Both an empty input and an empty result return null, never an empty list.
        List<Massagist> massagistList = null;
        if (recordList == null || recordList.length() == 0) {
            Log.i("测试", "没有获取到recordList");
            return null;
        } else {
            massagistList = new ArrayList<>();
            for (int i = 0; i < recordList.length(); i++) {
                Massagist tempMassagist = new Massagist();
                try {
                    // Fetching the record once, up front, means a non-object record jumps straight
                    // to the outer catch and is skipped. The analysis_ parsers instead add an
                    // empty Massagist for such a record.
                    JSONObject recordListItem = recordList.getJSONObject(i);

                    try {
                        String massagistId = recordListItem.getString("id");
                        tempMassagist.setId(massagistId);
                    } catch (JSONException e) {

                    }
                    try {
                        String storeId = recordListItem.getString("storeId");
                        tempMassagist.setStoreId(storeId);
                    } catch (JSONException e) {

                    }
                    try {
                        String massagistGender = recordListItem.getString("gender");
                        tempMassagist.setGender(massagistGender);
                    } catch (JSONException e) {

                    }
                    try {
                        String massagistStatus = recordListItem.getString("status");
                        tempMassagist.setStatus(massagistStatus);
                    } catch (JSONException e) {

                    }
                    try {
                        String massagistStartTime = recordListItem.getString("scheduleStartTime");
                        tempMassagist.setStartTime(massagistStartTime);
                    } catch (JSONException e) {

                    }

                    try {
                        String massagistEndTime = recordListItem.getString("scheduleEndTime");
                        tempMassagist.setEndTime(massagistEndTime);
                    } catch (JSONException e) {

                    }
                    try {
                        String massagistPhoneNumber = recordListItem.getString("phoneNo");
                        tempMassagist.setPhone(massagistPhoneNumber);
                    } catch (JSONException e) {

                    }
                    try {
                        String massagistName = recordListItem.getString("name");
                        tempMassagist.setName(massagistName);
                    } catch (JSONException e) {

                    }
                    try {
                        String massagistAge = recordListItem.getString("age");
                        tempMassagist.setAge(massagistAge);
                    } catch (JSONException e) {

                    }

                    try {
                        String massagistStoreAddress = recordListItem.getString("address");
                        tempMassagist.setStoreAddress(massagistStoreAddress);
                    } catch (JSONException e) {

                    }

                    try {
                        String massagistStoreName = recordListItem.getString("storeName");
                        tempMassagist.setStoreName(massagistStoreName);
                    } catch (JSONException e) {

                    }

                    try {
                        String massagistLevel = recordListItem.getString("staffClassTxt");
                        tempMassagist.setLevel(massagistLevel);
                    } catch (JSONException e) {

                    }

                    try {
                        String massagistDistance = recordListItem.getString("s");
                        tempMassagist.setDistance(massagistDistance);
                    } catch (JSONException e) {

                    }

                    try {
                        JSONArray markJSONArrayList = recordListItem.getJSONArray("remarks");
                        // markList is assigned only for a non-empty remarks array, and each
                        // unreadable remark is skipped on its own without affecting the others.
                        if (markJSONArrayList != null && markJSONArrayList.length() != 0) {
                            List<String> markList = new ArrayList<>();
                            for (int j = 0; j < markJSONArrayList.length(); j++) {
                                try {
                                    String tempMarkString = markJSONArrayList.getString(j);
                                    markList.add(tempMarkString);
                                } catch (JSONException e) {

                                }
                            }
                            tempMassagist.setMarkList(markList);
                        }
                    } catch (JSONException e) {

                    }

                    try {
                        // A single unreadable photo entry throws out of this loop into the catch
                        // below, so the whole photo list is left unset rather than partly filled.
                        JSONArray massagistAllImgJSONArray = recordListItem.getJSONArray("photosCompleteAddressList");
                        if (massagistAllImgJSONArray != null) {
                            List<String> massagistAllImgAbsoluteNetworkPathList = new ArrayList<>();
                            for (int j = 0; j < massagistAllImgJSONArray.length(); j++) {
                                String massagistAllImgAbsoluteNetworkPath = massagistAllImgJSONArray.getString(j);
                                massagistAllImgAbsoluteNetworkPathList.add(massagistAllImgAbsoluteNetworkPath);
                            }
                            tempMassagist.setImgListAbsoluteNetworkPathList(massagistAllImgAbsoluteNetworkPathList);
                        }
                    } catch (JSONException e) {

                    }

                    try {
                        String massagistImgAbsoluteNetworkPath = recordListItem.getString("headImgCompleteAddress");
                        tempMassagist.setPictureAbsoluteNetworkPath(massagistImgAbsoluteNetworkPath);
                    } catch (JSONException e) {

                    }

                } catch (JSONException e) {
                    continue;
                }
                massagistList.add(tempMassagist);
            }
        }
        // Covers the case where every record was skipped: three non-object records give an empty
        // list, which is turned into null here.
        if (massagistList == null || massagistList.isEmpty()) {
            Log.i("测试", "******解析后发现为空数据");
            return null;
        }
        return massagistList;
    }

    //获取项目列表
    public static List<Project> getProjectListFromRecordList(JSONArray recordList){
        // Builds Projects from a recordList, and each Project also gets the storeId that the
        // store-id project parser does not read. Null or empty input returns null. If every record
        // is skipped as a non-object, though, the result is an empty list, unlike the Massagist
        // builder above.
        List<Project> projectList=null;
        if(recordList==null||recordList.length()==0){
            Log.i("测试","传入的recordList为空或者不存在");
        }else{
            projectList=new ArrayList<>();
            for(int i=0;i<recordList.length();i++){
                Project currentProject=new Project();
                try{
                    JSONObject someRecord=recordList.getJSONObject(i);

                    try{
                        String projectId=someRecord.getString("id");
                        currentProject.setId(projectId);
                    }catch (JSONException e){

                    }

                    try{
                        String storeId=someRecord.getString("storeId");
                        currentProject.setStoreId(storeId);
                    }catch (JSONException e){

                    }

                    try{
                        String projectName=someRecord.getString("name");
                        currentProject.setName(projectName);
                    }catch (JSONException e){

                    }

                    try{
                        String projectPrice=someRecord.getString("price");
                        currentProject.setPrice(projectPrice);
                    }catch (JSONException e){

                    }

                    try{
                        String projectDuration=someRecord.getString("timeLen");
                        currentProject.setDuration(projectDuration);
                    }catch (JSONException e){

                    }

                    try{
                        String projectImgAbsoluteNetworkPath=someRecord.getString("bgImgCompleteAddress");
                        currentProject.setPictureAbsoluteNetworkPath(projectImgAbsoluteNetworkPath);
                    }catch (JSONException e){

                    }

                    try{
                        JSONArray projectMarkJSONArray=someRecord.getJSONArray("remarks");
                        if(projectMarkJSONArray!=null&&projectMarkJSONArray.length()!=0){
                            List<String> markList=new ArrayList<>();
                            for(int j=0;j<projectMarkJSONArray.length();j++){
                                try{
                                    String mark=projectMarkJSONArray.getString(j);
                                    markList.add(mark);
                                }catch (JSONException e){

                                }
                            }
                            currentProject.setMarkersList(markList);
                        }
                    }catch (JSONException e){

                    }

                    // The add sits inside the record's try, so a record that getJSONObject rejects
                    // never reaches it.
                    projectList.add(currentProject);
                }catch (JSONException e){
                    continue;
                }
            }
        }
        return projectList;
    }



    //从data中获取技师详情
    public static Massagist getMassagistDetailFromData(JSONObject data) {
        // Reads one Massagist from the detail data object. It returns null only for null data, and
        // otherwise returns a Massagist with whichever fields were present.
        Massagist tempMassagist = null;
        if (data == null) {
            return tempMassagist;
        }
        tempMassagist = new Massagist();

        try {
            String massagistId = data.getString("id");
            tempMassagist.setId(massagistId);
        } catch (JSONException e) {

        }

        try {
            String massagistName = data.getString("name");
            tempMassagist.setName(massagistName);
        } catch (JSONException e) {

        }

        try {
            String storeId = data.getString("storeId");
            tempMassagist.setStoreId(storeId);
        } catch (JSONException e) {

        }

        try {
            String massagistGender = data.getString("gender");
            tempMassagist.setGender(massagistGender);
        } catch (JSONException e) {

        }

        try {
            String massagistStatus = data.getString("status");
            tempMassagist.setStatus(massagistStatus);
        } catch (JSONException e) {

        }

        try {
            String massagistStartTime = data.getString("scheduleStartTime");
            tempMassagist.setStartTime(massagistStartTime);
        } catch (JSONException e) {

        }

        try {
            String massagistEndTime = data.getString("scheduleEndTime");
            tempMassagist.setEndTime(massagistEndTime);
        } catch (JSONException e) {

        }

        try {
            String massagistPhone = data.getString("phoneNo");
            tempMassagist.setPhone(massagistPhone);
        } catch (JSONException e) {

        }

        try {
            String massagistHeadImgAbsoluteNetworkPath = data.getString("headImgCompleteAddress");
            tempMassagist.setPictureAbsoluteNetworkPath(massagistHeadImgAbsoluteNetworkPath);
        } catch (JSONException e) {

        }

        try {
            // Photo paths are set only for a non-empty array. Unreadable entries are skipped one
            // at a time, so a three-entry array with one bad entry gives two paths.
            JSONArray massagistImgAbsoluteNetworkPathJSONArray = data.getJSONArray("photosCompleteAddressList");
            if (massagistImgAbsoluteNetworkPathJSONArray != null && massagistImgAbsoluteNetworkPathJSONArray.length() != 0) {
                List<String> massagistImgAbsoluteNetworkPathList = new ArrayList<>();
                for (int i = 0; i < massagistImgAbsoluteNetworkPathJSONArray.length(); i++) {
                    try {
                        String massagistImgAbsoluteNetworkPath = massagistImgAbsoluteNetworkPathJSONArray.getString(i);
                        massagistImgAbsoluteNetworkPathList.add(massagistImgAbsoluteNetworkPath);
                    } catch (JSONException e) {

                    }
                }
                tempMassagist.setImgListAbsoluteNetworkPathList(massagistImgAbsoluteNetworkPathList);
            }
        } catch (JSONException e) {

        }

        try {
            String massagistAge = data.getString("age");
            tempMassagist.setAge(massagistAge);
        } catch (JSONException e) {

        }

        try {
            String storeName = data.getString("storeName");
            tempMassagist.setStoreName(storeName);
        } catch (JSONException e) {

        }

        try {
            String massagistLevel = data.getString("staffClassTxt");
            tempMassagist.setLevel(massagistLevel);
        } catch (JSONException e) {

        }

        try {
            // Remarks follow the photo pattern above: the list is set only when the array is
            // non-empty, and unreadable remarks are skipped individually.
            JSONArray massagistMarkJSONArray = data.getJSONArray("remarks");
            if (massagistMarkJSONArray != null && massagistMarkJSONArray.length() != 0) {
                List<String> massagistMarkList = new ArrayList<>();
                for (int i = 0; i < massagistMarkJSONArray.length(); i++) {
                    try {
                        String mark = massagistMarkJSONArray.getString(i);
                        massagistMarkList.add(mark);
                    } catch (JSONException e) {

                    }
                }
                tempMassagist.setMarkList(massagistMarkList);
            }
        } catch (JSONException e) {

        }
        return tempMassagist;
    }

    /**
     * Builds Comments from a recordList. Null or empty input returns null. A record that is not an
     * object is not skipped: the empty catch falls through and an empty Comment is still added, so
     * the list size always equals recordList.length().
     */
    public static List<Comment> getMassagistCommentsFromRecordList(JSONArray recordList){
        List<Comment> commentList=null;
        if(recordList==null||recordList.length()==0){
            commentList=null;
        }else{
            commentList=new ArrayList<>();
            for(int i=0;i<recordList.length();i++){
                Comment tempComment=new Comment();
                try{
                    JSONObject oneRecord=recordList.getJSONObject(i);
                    try{
                        String userImgAbsoluteNetworkPath=oneRecord.getString("imgCompleteAddress");
                        tempComment.setUserImgAbsoluteNetworkPath(userImgAbsoluteNetworkPath);
                    }catch (JSONException e){

                    }
                    try{
                        String userName=oneRecord.getString("name");
                        tempComment.setUserName(userName);
                    }catch (JSONException e){

                    }
                    try{
                        String content=oneRecord.getString("content");
                        tempComment.setContent(content);
                    }catch (JSONException e){

                    }
                    try{
                        String createTime=oneRecord.getString("createTime");
                        tempComment.setCreateTime(createTime);
                    }catch (JSONException e){

                    }
                }catch (JSONException e){

                }
                commentList.add(tempComment);
            }
        }
        return commentList;
    }

    //根据技师上下班时间和已预约时间生成技师空余时间段，采用TimeSection类表示时间段，后台返回以时间戳为单位
    public static List<TimeSection> getMassagistFreeTimeSection(JSONObject data){
        // Builds the free gaps inside the shift from the booked slots. For example, a shift of
        // 1000–5000 with bookings 2000–3000 and 3500–4000 gives free sections 1000–2000, 3000–3500
        // and 4000–5000, with durations 1000, 500 and 1000. Returns null for null data, a missing
        // or empty shift time, or a missing or unreadable staffTimeScheduleList; an
        // empty one gives the whole shift.
        List<TimeSection> timeSectionList;
        if(data==null){
            timeSectionList=null;
            Log.i("测试","输入为空，返回空");
        }else{
            String workStartTime=null;
            String workEndTime=null;
            try{
                // A missing or non-object shiftwork leaves both shift times null, and the check
                // below turns that into a null result.
                JSONObject shiftWork=data.getJSONObject("shiftwork");
                try{
                    workStartTime=shiftWork.getString("startTime");
                }catch (JSONException e){

                }
                try{
                    workEndTime=shiftWork.getString("endTime");
                }catch (JSONException e){

                }
            }catch (JSONException e){

            }
            if(workStartTime==null||workStartTime.isEmpty()||workEndTime==null||workEndTime.isEmpty()){
                timeSectionList=null;
                Log.i("测试","获取不到技师上下班时间，返回空");
            }else{
                try{
                    JSONArray staffTimeScheduleList=data.getJSONArray("staffTimeScheduleList");
                    // An empty booking list, like entries of which none has both times, gives
                    // the single full-shift section below.
                    if(staffTimeScheduleList==null){
                        timeSectionList=null;
                        Log.i("测试","技师已经预约时间为空，返回空");
                    }else{
                        List<TimeSection> busyTimeSectionList=new ArrayList<>();
                        // Bookings that are missing either time, have an empty time, or are not
                        // objects are dropped rather than failing the whole call.
                        for(int i=0;i<staffTimeScheduleList.length();i++){
                            String startTime=null;
                            try{
                                startTime=staffTimeScheduleList.getJSONObject(i).getString("beginTime");
                            }catch (JSONException e){

                            }
                            String endTime=null;
                            try{
                                endTime=staffTimeScheduleList.getJSONObject(i).getString("endTime");
                            }catch (JSONException e){

                            }
                            if(startTime!=null&&!startTime.isEmpty()&&endTime!=null&&!endTime.isEmpty()){
                                TimeSection timeSection=new TimeSection();
                                // Long.parseLong throws NumberFormatException for a non-numeric
                                // time. Only JSONException is caught in this method, so such a
                                // value propagates to the caller; the same holds for the shift
                                // times parsed below.
                                timeSection.setStartTime(Long.parseLong(startTime));
                                timeSection.setEndTime(Long.parseLong(endTime));
                                timeSection.setDuration(Long.parseLong(endTime)-Long.parseLong(startTime));
                                busyTimeSectionList.add(timeSection);
                            }
                        }
                        timeSectionList=new ArrayList<>();
                        if(busyTimeSectionList==null||busyTimeSectionList.isEmpty()){
                            TimeSection tempTimeSection=new TimeSection();
                            // With no usable bookings, the whole shift becomes one free section: a
                            // shift of 1000–5000 gives 1000–5000 with duration 4000.
                            tempTimeSection.setStartTime(Long.parseLong(workStartTime));
                            tempTimeSection.setEndTime(Long.parseLong(workEndTime));
                            tempTimeSection.setDuration(Long.parseLong(workEndTime)-Long.parseLong(workStartTime));
                            timeSectionList.add(tempTimeSection);
                        }else{
                            {
                                // The gap before the first booking runs from the shift start to
                                // that booking's start. When the first booking begins exactly at
                                // the shift start, as with a shift of 1000–5000 and a booking of
                                // 1000–2000, a zero-length section 1000–1000 is still added.
                                TimeSection firstTimeSection=new TimeSection();
                                firstTimeSection.setStartTime(Long.parseLong(workStartTime));
                                firstTimeSection.setEndTime(busyTimeSectionList.get(0).getStartTime());
                                firstTimeSection.setDuration(busyTimeSectionList.get(0).getStartTime()-Long.parseLong(workStartTime));
                                timeSectionList.add(firstTimeSection);
                            }
                            // Gaps are taken between neighbouring bookings in list order, and the
                            // list is not sorted here. The bookings must therefore arrive ordered
                            // by start time and without overlaps for the durations to be
                            // non-negative. Bookings 2000–3000 then 3500–4000 give the middle gap
                            // 3000–3500; in reverse order they would give 4000–2000, with duration
                            // -2000.
                            for(int i=0;i<busyTimeSectionList.size()-1;i++){
                                TimeSection currentTimeSection=new TimeSection();
                                currentTimeSection.setStartTime(busyTimeSectionList.get(i).getEndTime());
                                currentTimeSection.setEndTime(busyTimeSectionList.get(i+1).getStartTime());
                                currentTimeSection.setDuration(busyTimeSectionList.get(i+1).getStartTime()-busyTimeSectionList.get(i).getEndTime());
                                timeSectionList.add(currentTimeSection);
                            }
                            {
                                // The last gap runs from the final booking's end to the shift end,
                                // so n bookings always give n + 1 sections: one before, n - 1
                                // between, and one after.
                                TimeSection lastTimeSection=new TimeSection();
                                lastTimeSection.setStartTime(busyTimeSectionList.get(busyTimeSectionList.size()-1).getEndTime());
                                lastTimeSection.setEndTime(Long.parseLong(workEndTime));
                                lastTimeSection.setDuration(Long.parseLong(workEndTime)-busyTimeSectionList.get(busyTimeSectionList.size()-1).getEndTime());
                                timeSectionList.add(lastTimeSection);
                            }
                        }

                    }
                }catch (JSONException e){
                    timeSectionList=null;
                    Log.i("测试","获取技师上班时间列表失败，返回空");
                }
            }
        }
        return timeSectionList;
    }
}
