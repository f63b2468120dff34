/*
 * Collects server endpoint paths as string constants, so request code refers to a name instead of
 * repeating a literal; none carries a scheme or host. Paths are grouped by an optional leading
 * area segment such as 'diagnosis/' or 'eot/' and a version segment such as 'v1', 'v2', 'v3' or
 * 'v5', and several file names exist in more than one version side by side.
 */
package com.vellatia.vellatia.app;

public class TC_RequestURLDefine {
    /**
     * The query string is already part of the constant, so any further parameter has to be
     * appended with '&', not '?'.
     */
    public final static String Request_InstallFlie = "mobile/installFlie.htm?system=HBE&clientIndex=1";
    /**
     * Ends in a slash, so anything appended becomes a further path segment.
     */
    public final static String REQUEST_GetCaptcha = "rs/captcha/";
    /**
     * Unlike the rest this is a bare name with neither a directory nor the '.htm' suffix.
     */
    public static final String Request_ProxyValidate = "proxyValidate";

    public static final String Request_DoctorInfo = "diagnosis/restful/doctor/v3/get-doctor-Info.htm";

    /**
     * The three case-list paths here share the 'restful/v3/' prefix; the 'eot/restful/v1/' paths
     * further down use the same three file names.
     */
    public static final String Request_CasesToHandle = "restful/v3/getCasesToHandle.htm";

    public static final String Request_CasesAll = "restful/v3/getAllCases.htm";

    public static final String Request_CasesMy = "restful/v3/getMyCases.htm";

    public static final String Request_UpdateDoctorInfo = "diagnosis/restful/doctor/v3/update-doctor-base-info.htm";

    public static final String Request_DiagnosisData = "restful/get-diagnosis-data.htm";

    public static final String Request_UpdateCommonTechnology = "diagnosis/restful/doctor/update-common-technology.htm";

    public static final String Request_AddAnnexInfo = "diagnosis/restful/doctor/add-annex-info.htm";

    public static final String Request_UpdateAnnexInfo = "diagnosis/restful/doctor/update-annex-info.htm";

    public static final String Request_DelAnnexInfo = "diagnosis/restful/doctor/delete-annex-info.htm";

    public static final String Request_UpdateDoctorInfoEducation = "diagnosis/restful/doctor/update-eduqualification.htm";

    /**
     * Same file name as Request_GetTreatPlanNew, which differs only by the added 'v2/' segment.
     */
    public static final String Request_GetTreatPlan = "restful/getTreatPlan.htm";

    public static final String Request_ExpertAction = "restful/v2/expertAction.htm";

    public static final String Request_GetTreatProgress = "restful/getTreatProgress.htm";

    public static final String Request_GetOrthodonticHistory = "restful/v2/get-orthodontic-history.htm";

    public static final String Request_GetOrthodonticImaging = "restful/v2/get-orthodontic-imaging.htm";

    public static final String Request_GetOrthodonticCheck = "restful/v2/get-orthodontic-check.htm";

    public static final String Request_GetOrthodonticXrayed = "restful/v2/get-orthodontic-x-rayed.htm";

    public static final String Request_GetOrthodonticDiagnosisDesign = "restful/v2/get-orthodontic-diagnosis-design.htm";

    public static final String Request_GetTraining = "restful/training/v5/get-course-list.htm";

    public static final String Request_GetOrder= "restful/orderInfo/get-order-list.htm";

    public static final String Request_GetOrderDetail= "restful/orderInfo/get-one-order-info.htm";

    /**
     * Request_ConfirmPaymentTreatMent shares this file name but sits under 'restful/v1/' instead
     * of 'restful/orderInfo/'.
     */
    public static final String Request_ConfirmPayment = "restful/orderInfo/confirm-payment.htm";

    public static final String Request_ConfirmPaymentTreatMent = "restful/v1/confirm-payment.htm";

    public static final String Request_AddOrderInfo = "restful/orderInfo/add-order-info.htm";

    public static final String Request_CancelOrderStatus = "restful/orderInfo/cancel-order-status.htm";

    public static final String Request_GetTreatPlanNew = "restful/v2/getTreatPlan.htm";

    public static final String Request_GetCourseType = "restful/training/v1/get-course-type.htm";

    /**
     * REQUEST_ADDDIAGNOSISPLAN_V2 points to the same file under 'v2', so both versions stay
     * reachable.
     */
    public static final String REQUEST_ADDDIAGNOSISPLAN = "restful/v1/addDiagnosisPlan.htm";

    public static final String REQUEST_DiagnosisProduct = "restful/v1/getDiagnosisProduct.htm";

    public static final String REQUEST_DELETEDIAGNOSISPLAN = "restful/v1/deleteDiagnosisPlan.htm";

    public static final String REQUEST_GetDataAnalysis = "restful/getDataAnalysis.htm";

    public static final String REQUEST_ADDDIAGNOSISPLAN_V2 = "restful/v2/addDiagnosisPlan.htm";

    public final static String REQUEST_EotDiagnosisProduct = "eot/restful/v1/getEotDiagnosisProduct.htm";

    /**
     * From here on the paths sit under 'eot/', mostly in 'v1', next to the non-eot case and
     * doctor-info paths above.
     */
    public static final String Request_RectificationToHandle = "eot/restful/v1/getCasesToHandle.htm";

    public static final String Request_RectificationAll = "eot/restful/v1/getAllCases.htm";

    public static final String Request_RectificationMy = "eot/restful/v1/getMyCases.htm";

    public static final String Request_GetEotDiagnosisProgress = "eot/restful/v1/getEotDiagnosisProgress.htm";

    /**
     * Mirrors Request_DoctorInfo with an 'eot/' prefix and 'v1' instead of 'v3'.
     */
    public static final String Request_DoctorInfo_Eot = "eot/diagnosis/restful/doctor/v1/get-doctor-Info.htm";

    public static final String Request_GetEotDiagnosisInfo = "eot/restful/v1/getEotDiagnosisInfo.htm";

    public static final String Request_GetEotDiagnosisData = "/eot/restful/v1/getEotDiagnosisData.htm";

    public final static String REQUEST_GetEotDiagnosisDataAnalysis = "eot/restful/v1/getEotDiagnosisDataAnalysis.htm";

    public final static String REQUEST_GetEotProgressData = "eot/restful/v1/getEotProgressData.htm";

    public static final String REQUEST_GetEotDiagnosisPlan = "eot/restful/v1/getEotDiagnosisPlan.htm";

    public final static String REQUEST_ExpertFirstComment = "eot/restful/v1/expertFirstComment.htm";

    public final static String REQUEST_ExpertSubsequentComment = "eot/restful/v1/expertSubsequentComment.htm";

}
