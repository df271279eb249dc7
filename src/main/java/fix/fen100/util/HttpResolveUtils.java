/*
 * Turns server responses into model objects and stored settings. ResolveCommon takes a raw body,
 * flattens line breaks and hands it to Result, then checks the returned code. The other public
 * methods each take an already-parsed JSONObject or JSONArray. They either build lists and objects
 * from the model package or write values straight into SettingUtil. One shared instance comes from
 * getInstanc. It holds the UnauthorizedCallBack, which ResolveCommon calls on code "501" after it
 * has cleared the stored user token.
 */
package fix.fen100.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import fix.fen100.model.Address;
import fix.fen100.model.DocumentInfo;
import fix.fen100.model.EngineerEstimate;
import fix.fen100.model.EngineerModel;
import fix.fen100.model.EngineerModelDetails;
import fix.fen100.model.HandleUpDateInfo;
import fix.fen100.model.Hardware;
import fix.fen100.model.ITCoumnCategory;
import fix.fen100.model.ITKnowListInfo;
import fix.fen100.model.Maintain;
import fix.fen100.model.NewsInfo;
import fix.fen100.model.NewsInfoList;
import fix.fen100.model.Order;
import fix.fen100.model.OrderDetails;
import fix.fen100.model.OrderStatus;
import fix.fen100.model.ProductCategoryInfo;
import fix.fen100.model.ProductListInfo;
import fix.fen100.model.ProductSearchInfo;
import fix.fen100.model.QuestionInfo;
import fix.fen100.model.QuestionsAndAnswers;
import fix.fen100.model.Service;
import fix.fen100.model.UserEvaluate;
import fix.fen100.model.WXPay;
import fix.fen100.net.Result;
import fix.fen100.net.ResultObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsing mixes two styles. opt* calls fill a default when a key is missing: "" for strings, 0 for
 * numbers, NaN for optDouble. get* calls throw JSONException instead, so a missing key in those
 * methods aborts the whole parse.
 */
public class HttpResolveUtils {

    /**
     * Class.toString() adds a "class " prefix, so the log tag is "class
     * fix.fen100.util.HttpResolveUtils" rather than the bare class name.
     */
    private final String TAG =HttpResolveUtils.class.toString();
    /**
     * Listener for the "501" code. It lives on the shared instance, so whatever was set last is
     * the one ResolveCommon calls, whoever did the parsing.
     */
    UnauthorizedCallBack unauthorizedCallBack;
    /**
     * 基本结果解析，返回解析后的ResultObject；json为空时返回null。 code为501时清除token并回调unauthorizedCallBack。
     * @param json
     * @return ResultObject
     * @throws JSONException
     */
    public ResultObject ResolveCommon(String json) throws JSONException
    {
        ResultObject rst = null;
        // A null or empty body, or one that is not JSON, returns null rather than an empty result,
        // so callers must check for null.
        if (TextUtils.isEmpty(json))
            return rst;
        // The regex matches a single CR or a single LF, so a CRLF pair becomes two spaces. Line
        // breaks inside string values are lost as well.
        json = json.replaceAll("\r|\n", " ");
        // Result does the actual parsing, and its null result is passed straight back. Callers
        // cannot tell an empty body from a body that Result rejected.
        rst = Result.getInstanc().getResult(json);
        if (rst == null)
            return rst;
        String err = rst.getCode();
        // The code is compared as a string, so a code that Result returns as "0501" or " 501" does
        // not match.
        if("501".equals(err)){
            // The token is cleared before the callback runs, so the callback already sees an empty
            // token. The result object is still returned, so the caller can handle the error too.
            SettingUtil.setUserToken("");
            if(this.unauthorizedCallBack!=null){
                this.unauthorizedCallBack.change();
            }
        }
        return rst;
    }


    public UnauthorizedCallBack getUnauthorizedCallBack() {
        return unauthorizedCallBack;
    }

    public void setUnauthorizedCallBack(
            UnauthorizedCallBack unauthorizedCallBack) {
        this.unauthorizedCallBack = unauthorizedCallBack;
    }

    /**
     * Created lazily by getInstanc. After that, the same instance, and with it the same callback,
     * is handed to every caller.
     */
    static HttpResolveUtils httpResolveUtils;
    private HttpResolveUtils(){
    }
    /**
     * The first call creates the instance and later calls return it. The private constructor keeps
     * this the only way to obtain one.
     */
    public static HttpResolveUtils getInstanc(){
        if (httpResolveUtils==null) {
            httpResolveUtils = new HttpResolveUtils();
        }
        return httpResolveUtils;

    }

    /**
     * Builds one Order per array element, in order. Each element must be a JSON object or the cast
     * throws ClassCastException. An empty array gives an empty list.
     */
    public List<Order > getOrders(JSONArray orderArray) throws JSONException{
        List<Order> orders = new ArrayList<Order>();
        for (int i=0;i<orderArray.length();i++) {
            Order orderinfo = new Order();
            JSONObject item = (JSONObject) orderArray.get(i);
            // The avatar is set only when an "avatar" object exists. Otherwise it stays at
            // whatever default Order has, and a present object without "big" gives "".
            JSONObject avatar = item.optJSONObject("avatar");
            if (avatar!= null) {
                orderinfo.setAvatar(avatar.optString("big"));
            }
            orderinfo.setAverage(item.optInt("average"));
            orderinfo.setDes_question(item.optString("des_question"));
            orderinfo.setEid(item.optInt("eid"));
            orderinfo.setGender(item.optInt("gender"));
            orderinfo.setIs_est(item.optInt("is_est"));
            orderinfo.setIs_ok(item.optInt("is_ok"));
            orderinfo.setLevel(item.optInt("level"));
            orderinfo.setLevel_name(item.optString("level_name"));
            // optDouble returns NaN, not 0, when "money" is missing or not numeric, so display
            // code must handle NaN.
            orderinfo.setMoney(item.optDouble("money"));
            orderinfo.setName(item.optString("name"));
            orderinfo.setOid(item.optInt("oid"));
            orderinfo.setStatus_name(item.optString("status_name"));
            orderinfo.setUpdate_time(item.optLong("update_time"));
            orderinfo.setStatus(item.optInt("status"));
            orderinfo.setOrder_code(item.optString("order_code"));
            orders.add(orderinfo);
        }
        return orders;

    }


    /**
     * Maps each element to a QuestionsAndAnswers. qid is kept as a string and create_time read as
     * a long, 0 when missing.
     */
    public List<QuestionsAndAnswers> getQuestionsAndAnswers(JSONArray arraychild) throws JSONException{
        List<QuestionsAndAnswers> questionsAndAnswerss = new ArrayList<QuestionsAndAnswers>();

        for (int i=0;i<arraychild.length();i++) {
            QuestionsAndAnswers questionsAndAnswers = new QuestionsAndAnswers();
            JSONObject item = (JSONObject) arraychild.get(i);

            questionsAndAnswers.setQid(item.optString("qid"));
            questionsAndAnswers.setUname(item.optString("uname"));
            questionsAndAnswers.setEname(item.optString("ename"));
            questionsAndAnswers.setQuestion(item.optString("question"));
            questionsAndAnswers.setAsk(item.optString("ask"));
            questionsAndAnswers.setCreate_time(item.optLong("create_time"));
            questionsAndAnswerss.add(questionsAndAnswers);
        }
        return questionsAndAnswerss;

    }

    /**
     * Every field is read with getString, so a payment payload missing any of the seven keys
     * throws JSONException and no WXPay is returned. The JSON key "package" goes to setPackages.
     */
    public WXPay getWXPay(JSONObject json) throws JSONException{
        WXPay wxPay=new WXPay();
        wxPay.setAppid(json.getString("appid"));
        wxPay.setNoncestr(json.getString("noncestr"));
        wxPay.setPackages(json.getString("package"));
        wxPay.setPartnerid(json.getString("partnerid"));
        wxPay.setPrepayid(json.getString("prepayid"));
        wxPay.setSign(json.getString("sign"));
        wxPay.setTimestamp(json.getString("timestamp"));
        return wxPay;
    }

    //订单详情
    @SuppressLint("NewApi")
    public OrderDetails getOrderDetails(JSONObject jsonRoot) throws JSONException{

        // Most fields use has() ? opt : default. For strings that gives the same "" that optString
        // alone would. For doubles it gives 0 where optDouble alone would give NaN.
        OrderDetails oDetails=new OrderDetails();
        oDetails.setOid(jsonRoot.has("oid")?jsonRoot.optString("oid"):"");
        oDetails.setEid(jsonRoot.has("eid")?jsonRoot.optString("eid"):"");
        oDetails.setUid(jsonRoot.has("uid")?jsonRoot.optString("uid"):"");
        oDetails.setOrder_code(jsonRoot.has("order_code")?jsonRoot.optString("order_code"):"");
        oDetails.setCreate_time(jsonRoot.has("create_time")?jsonRoot.optString("create_time"):"");
        oDetails.setMoney(jsonRoot.has("money")?jsonRoot.optString("money"):"");
        oDetails.setEstimate(jsonRoot.has("estimate")?jsonRoot.optInt("estimate"):0);
        oDetails.setStatus(jsonRoot.has("status")?jsonRoot.optInt("status"):0);
        oDetails.setStatus_name(jsonRoot.has("status_name")?jsonRoot.optString("status_name"):"");
        oDetails.setStatus_time(jsonRoot.has("status_time")?jsonRoot.optLong("status_time"):0);
        oDetails.setEname(jsonRoot.has("ename")?jsonRoot.optString("ename"):"");
        oDetails.setTelephone(jsonRoot.has("telephone")?jsonRoot.optString("telephone"):"");
        oDetails.setLevel(jsonRoot.has("level")?jsonRoot.optInt("level"):0);
        oDetails.setLevel_name(jsonRoot.has("level_name")?jsonRoot.optString("level_name"):"");
        oDetails.setGender(jsonRoot.has("gender")?jsonRoot.optString("gender"):"");
        oDetails.setEaverage(jsonRoot.has("eaverage")?jsonRoot.optInt("eaverage"):0);
        // These top-level amounts are only fallbacks. When the matching product, maintain or
        // service object has its own "money", that replaces the value below.
        oDetails.setProduct_money(jsonRoot.has("product_money")?jsonRoot.optDouble("product_money"):0);
        oDetails.setMaintain_money(jsonRoot.has("maintain_money")?jsonRoot.optDouble("maintain_money"):0);
        oDetails.setService_money(jsonRoot.has("service_money")?jsonRoot.optDouble("service_money"):0);
        oDetails.setIs_express(jsonRoot.has("is_express")?jsonRoot.optInt("is_express"):0);
        oDetails.setAddress(jsonRoot.has("address")?jsonRoot.optString("address"):"");
        // derate uses getDouble, so a "derate" key whose value cannot be read as a number throws
        // JSONException and aborts the whole order parse. A missing key gives 0.
        oDetails.setDerate(jsonRoot.has("derate")?jsonRoot.getDouble("derate"):0);

        JSONObject json_product = jsonRoot.optJSONObject("product");
        JSONObject json_maintain = jsonRoot.optJSONObject("maintain");
        JSONObject json_service = jsonRoot.optJSONObject("service");
        JSONObject json_eavatar = jsonRoot.optJSONObject("eavatar");
        JSONObject json_form_info = jsonRoot.optJSONObject("form_info");
        JSONObject json_order_esimate = jsonRoot.optJSONObject("order_esimate");



        //eavatar
        if(json_eavatar!=null){
            String eavatar_big = json_eavatar.has("big")?json_eavatar.optString("big"):"";
            if(!TextUtils.isEmpty(eavatar_big)){
                oDetails.setEavatar(eavatar_big);
            }
        }
        //product
        if(json_product!=null){
            // Any "product" object present must contain a "list" array, or getJSONArray throws.
            // The same holds for "maintain" and "service" below.
            JSONArray productArray = json_product.getJSONArray("list");
            // Example: top-level product_money 50 and product.money 45 give 45. If product has no
            // money, or money is not numeric, the 50 stays.
            oDetails.setProduct_money(json_product.optDouble("money", oDetails.getProduct_money()));
            List<Hardware> hardwareList = new ArrayList<Hardware>();
            for (int i = 0; i < productArray.length(); i++) {
                Hardware h = new Hardware();
                JSONObject item = (JSONObject) productArray.get(i);
                h.setId(item.optString("id"));
                h.setName(item.has("name")?item.optString("name"):"");
                h.setNum(item.has("num")?item.optString("num"):"");
                h.setPrice(item.has("price")?item.optString("price"):"");
                h.setThumb(item.has("thumb")?item.optString("thumb"):"");
                h.setTotal(item.has("total")?item.optString("total"):"");
                // Items with a missing or empty id are built and then dropped. An array of only
                // such items leaves product unset rather than empty.
                if (!TextUtils.isEmpty(item.optString("id"))) {
                    hardwareList.add(h);
                }
            }
            // Setters are called only for non-empty lists, so an empty "list" leaves the
            // OrderDetails default untouched. The same holds for maintain and service.
            if (hardwareList.size() > 0) {
                oDetails.setProduct(hardwareList);
            }
        }

        //maintain
        if(json_maintain!=null){
            JSONArray maintainArr = json_maintain.getJSONArray("list");
            oDetails.setMaintain_money(json_maintain.optDouble("money", oDetails.getMaintain_money()));
            List<Maintain> maintainList  = new ArrayList<Maintain>();
            // Unlike the product items, every maintain item is kept, with "" for each missing
            // name, des or price.
            for (int j = 0; j < maintainArr.length(); j++) {
                Maintain mObject = new Maintain();
                JSONObject jsonOject = (JSONObject) maintainArr.get(j);
                mObject.setName(jsonOject.has("name")?jsonOject.optString("name"):"");
                mObject.setDes(jsonOject.has("des")?jsonOject.optString("des"):"");
                mObject.setPrice(jsonOject.has("price")?jsonOject.optString("price"):"");
                maintainList.add(mObject);
            }
            if (maintainList.size() > 0) {
                oDetails.setMaintain(maintainList);
            }
        }
        //service
        if(json_service!=null){
            JSONArray serviceArr = json_service.getJSONArray("list");
            oDetails.setService_money(json_service.optDouble("money", oDetails.getService_money()));
            List<Service> serviceList = new ArrayList<Service>();
            for (int k = 0; k < serviceArr.length(); k++) {
                Service sObject = new Service();
                JSONObject jsonOject = (JSONObject) serviceArr.get(k);
                sObject.setThumb(jsonOject.has("thumb")?jsonOject.optString("thumb"):"");
                // name uses getString under the has() guard. Only a JSON null value there throws,
                // as getString rejects null.
                sObject.setName(jsonOject.has("name")?jsonOject.getString("name"):"");
                sObject.setDes(jsonOject.has("des")?jsonOject.optString("des"):"");
                sObject.setPrice(jsonOject.has("price")?jsonOject.optString("price"):"");
                serviceList.add(sObject);
            }
            if (serviceList.size() > 0) {
                oDetails.setService(serviceList);
            }
        }

        //form_info
        if(json_form_info!=null){
            DocumentInfo documentInfo=new DocumentInfo();
            documentInfo.setDevice(json_form_info.has("device")?json_form_info.optString("device"):"");
            documentInfo.setDes_question(json_form_info.has("des_question")?json_form_info.optString("des_question"):"");
            documentInfo.setDes_solve(json_form_info.has("des_solve")?json_form_info.optString("des_solve"):"");
            // form_info is attached only when "device" is non-empty. A form with only question and
            // solution text is discarded.
            if(!TextUtils.isEmpty(json_form_info.optString("device"))){
                oDetails.setForm_info(documentInfo);
            }
        }

        //order_esimate
        if(json_order_esimate!=null){
            UserEvaluate userEvaluate=new UserEvaluate();
            JSONObject json1 = json_order_esimate.optJSONObject("avatar");
            // The evaluation avatar is "" when the "avatar" object or its "big" key is missing.
            // estimate and est_time are kept as strings here, unlike the int estimate on the order
            // itself.
            userEvaluate.setAvatar(json1!=null&&json1.has("big")?json1.optString("big"):"");
            userEvaluate.setEst_content(json_order_esimate.has("est_content")?json_order_esimate.optString("est_content"):"");
            userEvaluate.setEst_time(json_order_esimate.has("est_time")?json_order_esimate.optString("est_time"):"");
            userEvaluate.setEstimate(json_order_esimate.has("estimate")?json_order_esimate.optString("estimate"):"");
            userEvaluate.setName(json_order_esimate.has("name")?json_order_esimate.optString("name"):"");
            // Unlike form_info, the evaluation is attached whenever an "order_esimate" object
            // exists, even if all its fields are empty.
            oDetails.setOrder_esimate(userEvaluate);
        }

        return oDetails;
    }

    //UID登陆
    public void getUserLogin(JSONObject jsonRoot) throws JSONException {
        // The values are written one at a time. If a later key such as "name" is missing, the
        // token, uid and account written before it stay stored when the exception is thrown.
        SettingUtil.setUserToken(jsonRoot.getString("token"));
        SettingUtil.setUID(jsonRoot.getString("uid"));
        SettingUtil.setUserAccount(jsonRoot.getString("telephone"));
        SettingUtil.setUserName(jsonRoot.getString("name"));
        JSONObject avatar = jsonRoot.optJSONObject("avatar");
        // No "avatar" object stores "". An object without "big" throws after the other four values
        // are saved.
        SettingUtil.setMemberAvatar(avatar!=null?avatar.getString("big"):"");
    }

    public List<OrderStatus> getOrderStatus(JSONArray jsonRoot) throws JSONException {

        // Logs the whole array at info level before parsing.
        Log.i("===getOrderStatus===", jsonRoot.toString());

        List<OrderStatus> orderStatusList=new ArrayList<OrderStatus>();
        for (int j = 0; j < jsonRoot.length(); j++) {
            OrderStatus oStatus = new OrderStatus();
            JSONObject jsonOject = (JSONObject) jsonRoot.get(j);
            // The server's "name" becomes the title. time is a long, 0 when missing.
            oStatus.setTitleName(jsonOject.optString("name"));
            oStatus.setTime(jsonOject.optLong("time"));
            orderStatusList.add(oStatus);
        }
        return orderStatusList;
    }
    //column
    public List<ITCoumnCategory> mITCoumInfo(JSONArray jsonRoot) throws JSONException {
        List<ITCoumnCategory> mITCoumnCList = new ArrayList<ITCoumnCategory>();
        // opt(i) returns null past the end or for a JSON null element, and getInt then fails with
        // NullPointerException. The loop stays within length(), and each element must be a
        // non-null object carrying an integer id and a name.
        for (int i=0;i<jsonRoot.length();i++) {

            JSONObject jsonObject = (JSONObject) jsonRoot.opt(i);
            ITCoumnCategory mict = new ITCoumnCategory();
            mict.setId(jsonObject.getInt("id"));
            mict.setCoumn(jsonObject.getString("name"));
            mITCoumnCList.add(mict);
        }
        return mITCoumnCList;
    }

    public List<ITKnowListInfo> getmITKnowList(JSONArray jsonRoot) throws JSONException {
        List<ITKnowListInfo> aklist = new ArrayList<ITKnowListInfo>();

        for (int i=0; i<jsonRoot.length() ; i++){
            JSONObject jsonObject = (JSONObject) jsonRoot.opt(i);
            ITKnowListInfo akl = new ITKnowListInfo();
            // aid is read as an int and turned into text, e.g. 42 gives "42". A non-numeric aid
            // throws JSONException.
            akl.setAid(new StringBuilder(String.valueOf(jsonObject.getInt("aid"))).toString());
            akl.setTitle(jsonObject.getString("title"));
            akl.setContent(jsonObject.getString("content"));
            akl.setUrl(jsonObject.getString("url"));
            akl.setTime(jsonObject.getInt("time"));
            // The thumbnail comes from the "attachment" key, and it is required here.
            akl.setThumb(jsonObject.getString("attachment"));
            aklist.add(akl);
        }
        return aklist;
    }

    public void getComm(JSONObject jsonRoot) throws JSONException {
        // The same "express_money" value is stored through two setters, so both settings always
        // hold the same text after this call.
        SettingUtil.setExpressMoney(jsonRoot.getString("express_money"));
        SettingUtil.setSExpressMoney(jsonRoot.getString("express_money"));
        SettingUtil.setServiceHotline(jsonRoot.getString("service_hotline"));
        // The key really has a hyphen, "update-interval", unlike the underscore keys elsewhere.
        SettingUtil.setUpdateInterval(jsonRoot.getString("update-interval"));

    }

    public List<NewsInfo> getNewsList(JSONObject jsonRoot)
            throws JSONException {
        // Always returns four items in a fixed order, taken from "activity", "apply", "happy" and
        // "new". Callers can index by position 0 to 3. Each key must hold an object, or the next
        // field read throws NullPointerException.
        List<NewsInfo> n = new ArrayList<NewsInfo>();
        NewsInfo ninfo = new NewsInfo();
        List<NewsInfo> inews = new ArrayList<NewsInfo>();
        JSONObject jsonObject = jsonRoot.optJSONObject("activity");
        ninfo.setAid(jsonObject.optString("aid"));
        ninfo.setTid(jsonObject.optString("tid"));
        ninfo.setTitle(jsonObject.optString("title"));
        ninfo.setContent(jsonObject.optString("content"));
        ninfo.setUrl(jsonObject.optString("url"));
        n.add(ninfo);

        ninfo = new NewsInfo();
        JSONObject json = jsonRoot.optJSONObject("apply");
        ninfo.setAid(json.optString("aid"));
        ninfo.setTid(json.optString("tid"));
        ninfo.setTitle(json.optString("title"));
        ninfo.setContent(json.optString("content"));
        ninfo.setUrl(json.optString("url"));
        n.add(ninfo);
        ninfo = new NewsInfo();
        JSONObject hjson = jsonRoot.optJSONObject("happy");
        ninfo.setAid(hjson.optString("aid"));
        ninfo.setTid(hjson.optString("tid"));
        ninfo.setTitle(hjson.optString("title"));
        ninfo.setContent(hjson.optString("content"));
        ninfo.setUrl(hjson.optString("url"));
        n.add(ninfo);

        ninfo = new NewsInfo();
        JSONObject njson = jsonRoot.optJSONObject("new");
        ninfo.setAid(njson.optString("aid"));
        ninfo.setTid(njson.optString("tid"));
        ninfo.setTitle(njson.optString("title"));
        ninfo.setContent(njson.optString("content"));
        ninfo.setUrl(njson.optString("url"));
        n.add(ninfo);

        return n;
    }


//   接口：活动轮播
    public List<NewsInfoList> getNewsInfoList(JSONArray jsonRoot)
            throws JSONException {
        List<NewsInfoList> tkl = new ArrayList<NewsInfoList>();
        // Every field but the thumbnail uses get*, so a banner missing tid, title, content, url or
        // an integer time throws and no list is returned.
        for (int i = 0; i < jsonRoot.length(); i++) {
            NewsInfoList t = new NewsInfoList();
            JSONObject jsonObject = (JSONObject) jsonRoot.opt(i);

            t.setTid(jsonObject.getString("tid"));
            t.setTitle(jsonObject.getString("title"));
            t.setContent(jsonObject.getString("content"));
            t.setUrl(jsonObject.getString("url"));
            t.setTime(jsonObject.getInt("time"));
            // The thumbnail uses optString, so a banner without "attachment" still parses with "".
            t.setThumb(jsonObject.optString("attachment"));
            tkl.add(t);
        }
        return tkl;
    }

    public List<EngineerModel> getNearbyEngineerModelList(JSONArray jsonRoot) throws JSONException {
        List<EngineerModel> engineerModelList=new ArrayList<EngineerModel>();
        for (int j = 0; j < jsonRoot.length(); j++) {
            EngineerModel engineerModel = new EngineerModel();
            JSONObject jsonOject = (JSONObject) jsonRoot.opt(j);
            // getJSONObject needs an "avatar" object on every engineer. A missing one throws
            // JSONException for the whole list.
            engineerModel.setAvatar(jsonOject.getJSONObject("avatar").optString("big"));
            engineerModel.setAverage(jsonOject.optString("average"));
            engineerModel.setE_code(jsonOject.optString("e_code"));
            engineerModel.setEid(jsonOject.optString("eid"));
            engineerModel.setGender(jsonOject.optString("gender"));
            // Coordinates come from optDouble, so a missing lat or lon gives NaN rather than 0.
            engineerModel.setLat(jsonOject.optDouble("lat"));
            engineerModel.setLevel(jsonOject.optInt("level"));
            engineerModel.setLevel_name(jsonOject.optString("level_name"));
            engineerModel.setLon(jsonOject.optDouble("lon"));
            engineerModel.setName(jsonOject.optString("name"));
            engineerModel.setServe_num(jsonOject.optString("serve_num"));
            engineerModel.setSpeciality(jsonOject.optString("speciality"));
            engineerModel.setStatus(jsonOject.optString("status"));
            engineerModel.setTelephone(jsonOject.optString("telephone"));
            engineerModel.setConcept(jsonOject.optString("concept"));
            engineerModelList.add(engineerModel);
        }
        return engineerModelList;
    }

    public EngineerModelDetails getNearbyEngineerModelDetails(JSONObject jsonRoot) throws JSONException {
        EngineerModelDetails engineerModel = new EngineerModelDetails();
        // Same mapping as one element of getNearbyEngineerModelList, plus "experience". Here
        // "level" is read as a string rather than an int.
        engineerModel.setAvatar(jsonRoot.getJSONObject("avatar").optString("big"));
        engineerModel.setAverage(jsonRoot.optString("average"));
        engineerModel.setE_code(jsonRoot.optString("e_code"));
        engineerModel.setEid(jsonRoot.optString("eid"));
        engineerModel.setGender(jsonRoot.optString("gender"));
        engineerModel.setLat(jsonRoot.optDouble("lat"));
        engineerModel.setLevel(jsonRoot.optString("level"));
        engineerModel.setLevel_name(jsonRoot.optString("level_name"));
        engineerModel.setLon(jsonRoot.optDouble("lon"));
        engineerModel.setName(jsonRoot.optString("name"));
        engineerModel.setServe_num(jsonRoot.optString("serve_num"));
        engineerModel.setSpeciality(jsonRoot.optString("speciality"));
        engineerModel.setStatus(jsonRoot.optString("status"));
        engineerModel.setTelephone(jsonRoot.optString("telephone"));
        engineerModel.setExperience(jsonRoot.optString("experience"));
        engineerModel.setConcept(jsonRoot.optString("concept"));
        return engineerModel;
    }

    public List<EngineerEstimate> getEngineerEstimateList(JSONArray jsonRoot) throws JSONException {
        List<EngineerEstimate> engineerEstimateList=new ArrayList<EngineerEstimate>();
        // A null array returns null, not an empty list. Callers must check for both, unlike
        // getProductCategory, which returns an empty list on null.
        if(jsonRoot==null){
            return null;
        }
        for (int j = 0; j < jsonRoot.length(); j++) {
            EngineerEstimate engineerEstimate = new EngineerEstimate();
            JSONObject jsonOject = (JSONObject) jsonRoot.opt(j);
            // Each evaluation must carry an "avatar" object, or getJSONObject throws.
            engineerEstimate.setAvatar(jsonOject.getJSONObject("avatar").optString("big"));
            engineerEstimate.setStatus(jsonOject.optString("status"));
            engineerEstimate.setTelephone(jsonOject.optString("telephone"));
            engineerEstimate.setUid(jsonOject.optString("uid"));
            engineerEstimate.setEst_content(jsonOject.optString("est_content"));
            engineerEstimate.setEst_time(jsonOject.optString("est_time"));
            engineerEstimate.setEstimate(jsonOject.optString("estimate"));
            engineerEstimate.setStatus(jsonOject.optString("status"));
            engineerEstimateList.add(engineerEstimate);
        }
        return engineerEstimateList;
    }
//   接口：获取维修服务产品分类
    public List<ProductCategoryInfo> getProductCategory(JSONArray jsonRoot)
            throws JSONException {

        List<ProductCategoryInfo> pirlist = new ArrayList<ProductCategoryInfo>();
        // A null array gives an empty list, not null. All fields use optString, so missing keys
        // become "".
        if(jsonRoot!=null){
            for (int i = 0; i < jsonRoot.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonRoot.opt(i);
                ProductCategoryInfo pir = new ProductCategoryInfo();
                pir.setCid(jsonObject.optString("cid"));
                pir.setPid(jsonObject.optString("pid"));
                pir.setName(jsonObject.optString("name"));
                pir.setThumb(jsonObject.optString("thumb"));
                pirlist.add(pir);
            }
        }
        return pirlist;
    }

    // 问答客服
    public List<QuestionInfo> getQuestionInfo(JSONObject jsonRoot)throws JSONException {

        // Returns null when "list" is missing or not an array, and an empty list when it is an
        // empty array.
        JSONArray questionArray = jsonRoot.optJSONArray("list");
        List<QuestionInfo> questionInfos=new ArrayList<QuestionInfo>();
        if(questionArray!=null){
            for (int j = 0; j < questionArray.length(); j++) {
                QuestionInfo questionInfo = new QuestionInfo();
                JSONObject item = (JSONObject) questionArray.opt(j);
                JSONObject avatar = item.optJSONObject("avatar");
                if(avatar!=null){
                    questionInfo.setAvatar(avatar.optString("big"));
                }
                String type = item.optString("type");
                questionInfo.setType(type);
                // Type "1" items must carry a "content" object. The image path comes from
                // normal_img and the size from normal_size. Any other type, including a missing
                // one, takes "content" as plain text.
                if("1".equals(type)){
                    JSONObject content = item.optJSONObject("content");
                    questionInfo.setContent(content.optString("normal_img"));
                    questionInfo.setBig_size(content.optString("normal_size"));
                }else{
                    questionInfo.setContent(item.optString("content"));
                }
                questionInfo.setCreate_time(item.optLong("create_time"));
                questionInfo.setMark(item.optString("mark"));
                questionInfo.setName(item.optString("name"));
                questionInfo.setUser_id(item.optString("user_id"));
                // status and last_time are read from the root object, not the item, so every entry
                // gets the same two values.
                questionInfo.setStatus(jsonRoot.optInt("status"));
                questionInfo.setLast_time(jsonRoot.optLong("last_time"));
                questionInfos.add(questionInfo);
            }
            return questionInfos;
        }else{
            return null;
        }
    }

    public List<ProductListInfo> getProductList(JSONArray jsonRoot) throws JSONException {

        List<ProductListInfo> productList = new ArrayList<ProductListInfo>();
        // A null array returns null. Inside, all seven fields use getString, so one product
        // missing any of them makes the whole call throw.
        if(jsonRoot!=null){
            for (int i = 0; i < jsonRoot.length(); i++) {
                ProductListInfo pInfo = new ProductListInfo();
                JSONObject jsonObject = (JSONObject) jsonRoot.opt(i);
                pInfo.setId(jsonObject.getString("id"));
                pInfo.setCid(jsonObject.getString("cid"));
                pInfo.setName(jsonObject.getString("name"));
                pInfo.setThumb(jsonObject.getString("thumb"));
                pInfo.setBrand(jsonObject.getString("brand"));
                pInfo.setPrice(jsonObject.getString("price"));
                pInfo.setDescription(jsonObject.getString("description"));
                productList.add(pInfo);
            }
            return productList;
        }else{
            return null;
        }
    }
    /**
     * Same pattern as getProductList, without "cid". A null array returns null.
     */
    public List<ProductSearchInfo> getProductSearchInfos(JSONArray jsonRoot) throws JSONException{
        List<ProductSearchInfo> productSearchInfos = new ArrayList<ProductSearchInfo>();
        if(jsonRoot!=null){
            for (int j = 0; j < jsonRoot.length(); j++) {
                ProductSearchInfo pInfo = new ProductSearchInfo();
                JSONObject jsonObject = (JSONObject) jsonRoot.opt(j);
                pInfo.setId(jsonObject.getString("id"));
                pInfo.setName(jsonObject.getString("name"));
                pInfo.setThumb(jsonObject.getString("thumb"));
                pInfo.setBrand(jsonObject.getString("brand"));
                pInfo.setPrice(jsonObject.getString("price"));
                pInfo.setDescription(jsonObject.getString("description"));
                productSearchInfos.add(pInfo);
            }
            return productSearchInfos;
        }else{
            return null;
        }
    }
//   会员个人信息
    public void getMeberIndex(JSONObject jsonRoot) throws JSONException {
        // A null object changes nothing. Otherwise the values are written in order, and the first
        // missing required key throws after the earlier ones are stored.
        if (jsonRoot != null) {

            SettingUtil.setMemberUid(jsonRoot.getInt("uid"));
            SettingUtil.setMemberName(jsonRoot.getString("name"));
            SettingUtil.setMemberGold(jsonRoot.getString("gold"));
            SettingUtil.setMemberGender(jsonRoot.getInt("gender"));
            SettingUtil.setMemberTelephone(jsonRoot.getString("telephone"));
            SettingUtil.setMemberUnsolved(jsonRoot.getString("unsolved"));
            SettingUtil.setMemberUnpay(jsonRoot.getString("unpay"));
            SettingUtil.setMemberUnestimate(jsonRoot.getString("unestimate"));
            SettingUtil.setMemberUnask(jsonRoot.getString("unask"));
            // Missing or 0 counts as not checked in. Any other value, e.g. 1, 2 or -1, stores
            // true.
            int is_checkin = jsonRoot.optInt("is_checkin");
            switch (is_checkin) {
                case 0:
                    SettingUtil.setMemberIsCheckin(false);
                    break;
                default:
                    SettingUtil.setMemberIsCheckin(true);
                    break;
            }
            // When "avatar" is absent, the stored avatar keeps its previous value instead of being
            // cleared. getUserLogin clears it to "" in that case.
            JSONObject jsonObject = jsonRoot.optJSONObject("avatar");
            if (jsonObject != null) {
                SettingUtil.setMemberAvatar(jsonObject.getString("big"));
                // Logs the avatar path at error level under TAG.
                Log.e(TAG, "big:" + jsonObject.getString("big"));
            }
        }
    }

    //图片上传
    public String uploadFile(String json) throws JSONException {
        // Parses the raw body itself instead of going through ResolveCommon, so a "501" code here
        // neither clears the token nor calls the callback. The same CR/LF flattening is applied
        // first.
        JSONObject jsonData = new JSONObject(json.replaceAll("\r|\n", " "));
        JSONObject data = jsonData.optJSONObject("data");
        // The file name is read from data.filename; an absent data or filename gives "".
        return data!=null?data.optString("filename"):"";
    }

    /**
     * A null object gives null. With an object, optString gives "" for a missing uniqid, so the
     * non-null branch returns "" rather than falling through to null.
     */
    public String getTelephone1(JSONObject jsonRoot) throws JSONException {

        if(jsonRoot!=null){
            String uniqid = jsonRoot.optString("uniqid");
            if(uniqid!=null){
                return uniqid;
            }

        }
        return null;
    }

    /**
     * Same result as getTelephone1: null for a null object, "" for a missing uniqid.
     */
    public String getTelephone3(JSONObject data) throws JSONException {
        return data!=null?data.optString("uniqid"):null;
    }
    public String getQuestionPut_info(JSONObject data) throws JSONException {
        // null for a null object, otherwise qid as a string, "" when missing.
        return data!=null?data.optString("qid"):null;
    }

    /**
     * Returns the new order id. A null object, a missing "oid" and a non-numeric "oid" all give 0,
     * so callers cannot tell these cases apart by the value.
     */
    public int getOrderCreate(JSONObject jsonRoot) throws JSONException{
        return jsonRoot!=null?jsonRoot.optInt("oid"):0;
    }
    /**
     * All three fields use optString, so any missing key becomes "". The JSON key "down_path" goes
     * to setDownpath.
     */
    public HandleUpDateInfo getHandleUpDate(JSONObject jsonRoot) throws JSONException{
        HandleUpDateInfo updateInfo = new HandleUpDateInfo();
        updateInfo.setVerName(jsonRoot.optString("ver_name"));
        updateInfo.setDescription(jsonRoot.optString("description"));
        updateInfo.setDownpath(jsonRoot.optString("down_path"));
        return updateInfo;
    }
//    地址首页
    public List<Address> getAddressIndex(
            JSONArray jsonRoot) throws JSONException {
        // A null array returns null. A missing id or address gives "".
        List<Address>addresslist  = new ArrayList<Address>();
        if(jsonRoot!=null){
            for (int i = 0; i < jsonRoot.length(); i++) {
                Address item = new Address();
                JSONObject jsonObject = (JSONObject) jsonRoot.opt(i);
                item.setId(jsonObject.optString("id"));
                item.setAddress(jsonObject.optString("address"));
                // optDouble gives NaN for a missing or non-numeric coordinate, so an address
                // without lon or lat carries NaN, not 0.
                item.setLon(jsonObject.optDouble("lon"));
                item.setLat(jsonObject.optDouble("lat"));
                addresslist.add(item);
            }
            return addresslist;
        }else{
            return null;
        }
    }


    /**
     * Implemented by the app and registered through setUnauthorizedCallBack. ResolveCommon calls
     * change() on the same thread that did the parsing, right after the token has been cleared.
     */
    public interface UnauthorizedCallBack{
        /**
         * 需实现 处理501错误信息
         */
        void change();
    }

}
