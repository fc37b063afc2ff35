/*
 * HTTP endpoints that accept files as base64 JSON or as multipart uploads, check path lengths and
 * file counts, and hand each file to the upload service; one more endpoint deletes stored files by
 * relative path. Multipart files become FileMetadata objects carrying bytes, content type,
 * original name, the trimmed type as sub-folder and an optional beforeRelativePath. The batch
 * endpoint records each file's outcome separately, so one failure does not stop the rest, while
 * the single-file and base64 endpoints let service exceptions propagate to the caller.
 */
package org.aj.common.web.file.web;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.aj.base.annotation.IgnoreInputLog;
import org.aj.base.exception.BusException;
import org.aj.base.web.response.ResponseResult;
import org.aj.common.web.file.bean.FileMetadata;
import org.aj.common.web.file.bean.FileRetWrap;
import org.aj.common.web.file.bean.FileVo;
import org.aj.common.web.file.service.FileUploadBaseServiceImpl;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * base通用文件服务接口
 */
@Controller
@ResponseBody
public class FileUploadBaseController {
    private final static Logger log = LoggerFactory.getLogger(FileUploadBaseController.class);
    /**
     * Upper bound on the character length of any beforeRelativePath, checked by every upload
     * endpoint before anything is stored.
     */
    private final static int RELATIVE_PATH_MAX_LENGTH=200;//beforeRelativePath最大长度

    private final FileUploadBaseServiceImpl fileUploadService;

    public FileUploadBaseController(FileUploadBaseServiceImpl fileUploadService) {
        this.fileUploadService = fileUploadService;
    }

    /**
     * base64文件上传
     */
    @IgnoreInputLog
    @PostMapping(value = "${aj.web.file.base64UploadFile.uri:/file/uploadFile}")
    public ResponseResult uploadFile(@RequestBody @Valid FileVo fileVo) throws Exception {
        // Start time for the elapsed seconds logged after the upload, shown with three decimals,
        // e.g. 1234 ms becomes "1.234".
        long start = System.currentTimeMillis();
        // A blank path passes; only a non-blank path longer than the limit is refused.
        if(StringUtils.isNotBlank(fileVo.getBeforeRelativePath())&&fileVo.getBeforeRelativePath().length()>RELATIVE_PATH_MAX_LENGTH){
            return ResponseResult.error("beforeRelativePath 超过最大值"+RELATIVE_PATH_MAX_LENGTH);
        }
        FileRetWrap fileRetWrap = fileUploadService.uploadFile(fileVo);
        ResponseResult<FileRetWrap> success = ResponseResult.success("success", fileRetWrap);
        String timeDiff = String.format("%.3f", (System.currentTimeMillis() - start) * 1.0 / 1000);
        log.info("base64文件上传入口,请求参数{{}},返回结果{{}},请求耗时{{}}",fileVo.printButOnlyBase64Length(),fileRetWrap.toString(),timeDiff);
        return success;
    }


    /**
     * Code placed on a per-file result when its failure is not a BusException.
     */
    public static final Integer UPLOADING_ERROR = 602;//统一上传异常code码

    /**
     * 属于传统的控制层文件上传的入口
     * 将流文件上传到分布式服务系统中
     * beforeRelativePath 按文件顺序与每个文件对应
     */
    @RequestMapping(value = "${aj.web.file.uploadFileOfTradition.uri:/file/uploadFileOfTradition}")
    public ResponseResult uploadFileOfCommon(@RequestParam String type, @RequestParam(required = false) String[] beforeRelativePath, @RequestParam(required = false,defaultValue = "false") Boolean needKeepOriginalName, HttpServletRequest request) {
        // Requests without a multipart body are refused here, before the cast below.
        if (!(request instanceof MultipartHttpServletRequest)) {
            return ResponseResult.error("此接口目前只处理上传文件");
        }
        //移除首尾空格
        String relativeRootPath = type.trim();
        MultipartHttpServletRequest multipartReq = (MultipartHttpServletRequest) request;
        //获取文件流
        MultiValueMap<String, MultipartFile> multiFileMap = multipartReq.getMultiFileMap();
        if (null == multiFileMap || multiFileMap.isEmpty()) {
            return ResponseResult.error("未接收到任何文件");
        }
        // The limit counts files across all form field names, so two fields with six files each,
        // 12 in total, are refused.
        if(multiFileMap.values().stream().mapToInt(List::size).sum()>10){
            return ResponseResult.error("目前及支持批量上传10");
        }
        // Every supplied path is checked before any upload starts, so one overlong entry rejects
        // the whole batch.
        if(!ArrayUtils.isEmpty(beforeRelativePath)){
            for (String s : beforeRelativePath) {
                if(s.length()>RELATIVE_PATH_MAX_LENGTH){
                    return ResponseResult.error("beforeRelativePath 超过最大值"+RELATIVE_PATH_MAX_LENGTH);
                }
            }
        }
        List<ResponseResult<FileRetWrap>> resList = new ArrayList<>();
        int index=0;
        for (Map.Entry<String,List<MultipartFile>> listEntry : multiFileMap.entrySet()) {
            List<MultipartFile> multipartFiles = listEntry.getValue();
            String key = listEntry.getKey();
            for (MultipartFile multipartFile : multipartFiles) {
                // fileIndex runs across all field names in the map's iteration order and picks the
                // matching beforeRelativePath; e.g. with field a holding two files and field b
                // one, b's file gets index 2.
                int fileIndex = index++;
                try {
                    //文件bytes,contentType,suffix文件上传需要
                    byte[] bytes = multipartFile.getBytes();
                    FileMetadata fileMetadata = new FileMetadata().setContentType(multipartFile.getContentType()).setSubFolderPath(relativeRootPath).setNeedKeepOriginalName(needKeepOriginalName).setBytes(bytes).setFileName(multipartFile.getOriginalFilename());
                    // Files beyond the end of the array, or whose entry is blank, get no
                    // beforeRelativePath.
                    if(!ArrayUtils.isEmpty(beforeRelativePath)&&fileIndex<beforeRelativePath.length&&StringUtils.isNotBlank(beforeRelativePath[fileIndex])){
                        fileMetadata.setBeforeRelativePath(beforeRelativePath[fileIndex]);
                    }
                    FileRetWrap build = fileUploadService.distributeUpload(fileMetadata);
                    //这里需要重新放key值进去
                    build.setKey(key);
                    resList.add(ResponseResult.success("success",build));
                } catch (Exception e) {
                    // A BusException keeps its own message and code; any other failure is logged
                    // with the file name and reported with a generic message and UPLOADING_ERROR,
                    // and the loop goes on to the next file.
                    if (e instanceof BusException) {
                        resList.add(ResponseResult.getErrorResult(e.getMessage(),((BusException)e).codeConvertToInteger()));
                    } else {
                        log.error("上传文件" + multipartFile.getOriginalFilename() + "到分布式文件系统异常：", e);
                        resList.add(ResponseResult.getErrorResult("网络异常，上传失败",UPLOADING_ERROR));
                    }
                }
            }
        }
        // The outer result is success even when every file failed, so callers must inspect each
        // entry in the list.
        return ResponseResult.getSuccessResultPackageList("success", resList);
    }


    /**
     * 属于传统的控制层文件上传的入口
     * 将流文件上传到分布式服务系统中 单文件
     *
     */
    @RequestMapping(value = "${aj.web.file.uploadFileOfTraditionSingle.uri:/file/uploadFileOfTraditionSingle}")
    public ResponseResult uploadFileOfTraditionSingle(@RequestParam String type, @RequestParam(required = false) String beforeRelativePath, @RequestParam(required = false,defaultValue = "false") Boolean needKeepOriginalName, @RequestParam MultipartFile multipartFile ) throws Exception {
        // type is required, but may still be whitespace only, which the blank check below refuses.
        String relativeRootPath = type.trim();
        if(StringUtils.isBlank(relativeRootPath)){
            return ResponseResult.error("请指定子路径");
        }
        if(null == multipartFile || multipartFile.isEmpty()){
            return ResponseResult.error("未接收到任何文件");
        }
        if(StringUtils.isNotBlank(beforeRelativePath)){
            if(beforeRelativePath.length()>RELATIVE_PATH_MAX_LENGTH){
                return ResponseResult.error("beforeRelativePath 超过最大值"+RELATIVE_PATH_MAX_LENGTH);
            }
        }
        //文件bytes,contentType,suffix文件上传需要
        FileMetadata fileMetadata = new FileMetadata().setContentType(multipartFile.getContentType()).setSubFolderPath(relativeRootPath).setNeedKeepOriginalName(needKeepOriginalName).setBytes(multipartFile.getBytes()).setBeforeRelativePath(beforeRelativePath).setFileName(multipartFile.getOriginalFilename());
        FileRetWrap build = fileUploadService.distributeUpload(fileMetadata);
        return ResponseResult.success("success",build);

    }


    /**
     * 传入相对路径 多个相对路径用,分割
     */
    @RequestMapping(value = "${aj.web.file.delFiles.uri:/file/delFiles}")
    public ResponseResult delFiles(@RequestParam Set<String> destFilePathArr) throws Exception {
        // Because the paths arrive in a Set, duplicates collapse to one entry before the limit of
        // 10 is checked.
        if(destFilePathArr.isEmpty()){
            return ResponseResult.error("请传入要删除文件的相对路径");
        }
        if(destFilePathArr.size()>10){
            return ResponseResult.error("目前及支持批量删除10");
        }
        return fileUploadService.delFiles(destFilePathArr);
    }

}
