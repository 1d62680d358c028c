/*
 * Writes query results or a ready list as a CSV download into an HTTP response, using FastExcel.
 * The paged export asks a GetPage callback for batches of 2000 rows until one comes back empty,
 * writes every batch to one sheet, and holds the whole file in memory before sending it and
 * closing the response stream. Overloads without a response parameter take it from
 * JedisUtils.response(). import_ reads the first sheet of an uploaded file into beans in one call,
 * and main starts 1000 threads that each send one POST to a local endpoint, then waits for all of
 * them.
 */
package cc.mirifen.erp.util;

import cc.mirifen.erp.util.method.GetPage;
import cc.mirifen.framework.common.vo.JedisUtils;

import cn.idev.excel.ExcelWriter;
import cn.idev.excel.FastExcel;
import cn.idev.excel.support.ExcelTypeEnum;
import cn.idev.excel.write.metadata.WriteSheet;

import jakarta.servlet.http.HttpServletResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.multipart.MultipartFile;

@Component
public class ExcelUtil {
    private static Logger log = LoggerFactory.getLogger(ExcelUtil.class);

    // --- 导出方法重载 ---
    public static <T> void export(String filename, Class<T> pojoClass, GetPage<T> server) {
        // The file name also serves as the sheet name, and no query parameters are passed.
        export(filename, filename, pojoClass, server, null, JedisUtils.response());
    }

    public static <T> void export(String filename, Class<T> pojoClass, GetPage<T> server, Map<String, Object> queryParams) {
        export(filename, filename, pojoClass, server, queryParams, JedisUtils.response());
    }

    public static <T> void export(String filename, Class<T> pojoClass, GetPage<T> server, Map<String, Object> queryParams, HttpServletResponse response) {
        export(filename, filename, pojoClass, server, queryParams, response);
    }


    // --- 核心导出方法：使用FastExcel的分批写入功能 ---
    public static <T> void export(String sheetName, String baseName, Class<T> pojoClass, GetPage<T> server, Map<String, Object> queryParams, HttpServletResponse response) {
        // 1. 设置文件名和响应头
        String filename = baseName;
        // A blank name falls back to "export.csv"; otherwise the extension is appended, so
        // "orders" becomes "orders.csv".
        if (StringUtils.isBlank(filename)) {
            filename = "export" + ".csv";
        } else {
            filename = filename + ".csv";
        }
        String encodedFilename = null;
        try {
            // URLEncoder turns spaces into '+', which a header file name would not read as a
            // space, so they become %20; "my report.csv" gives "my%20report.csv".
            encodedFilename = URLEncoder.encode(filename, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) { throw new RuntimeException(e); }

        response.setHeader("content-Type", "text/csv;charset=UTF-8");
        // Both parameters carry the percent-encoded name; the filename* form with the UTF-8 prefix
        // lets clients decode non-ASCII names.
        response.setHeader("Content-Disposition", "attachment; filename=" + encodedFilename + "; filename*=UTF-8''" + encodedFilename);

        // 2. 初始化FastExcel Writer
        // 在try-with-resources中使用它，可以确保writer在结束后被正确关闭
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // The buffer is read only after this block closes the writer, so every row written has
        // been flushed into it.
        try (ExcelWriter excelWriter = FastExcel.write(outputStream, pojoClass).excelType(ExcelTypeEnum.CSV).inMemory(false).build()) {

            WriteSheet sheet = FastExcel.writerSheet(sheetName).build();

            // --- 核心逻辑：循环分页查询数据并写入 ---
            int page = 1;
            final int PAGE_SIZE = 2000; // 每次只从数据库查询2000条数据

            while (true) {
                // The second and third arguments are computed bounds: page 1 passes 0 and 2000,
                // page 2 passes 2000 and 4000.
                List<T> data = server.getList(queryParams, (page - 1) * PAGE_SIZE, page * PAGE_SIZE);
                // An empty batch is the only way out of the loop, so the callback must eventually
                // return an empty list.
                if (data.isEmpty()) {
                    // 如果查询不到数据，说明已经全部导出完毕，退出循环
                    break;
                }
                // 将当前批次的数据写入Sheet
                excelWriter.write(data, sheet);
                page++;
            }
        }
        // The full CSV is built before the response body is touched, so an exception while writing
        // rows propagates before any body bytes are sent.
        byte[] bytes = outputStream.toByteArray();
        try {
            response.getOutputStream().write(bytes);
            response.getOutputStream().close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static <T> void export(String filename, Class<T> pojoClass, List<T> data) {
        // The one name is used as title, sheet name and base name.
        export(filename, filename, filename, pojoClass, data, JedisUtils.response());
    }

    public static <T> void export(String filename, Class<T> pojoClass, List<T> data, HttpServletResponse response) {
        export(filename, filename, filename, pojoClass, data, response);
    }

    // --- 导出方法：一次写入整个列表 ---
    public static <T> void export(String title, String sheetName, String baseName, Class<T> pojoClass, List<T> data, HttpServletResponse response) {
        // 1. 设置文件名和响应头
        String filename = baseName;
        if (StringUtils.isBlank(filename)) {
            filename = "export" + ".csv";
        } else {
            filename = filename + ".csv";
        }
        String encodedFilename = null;
        try {
            encodedFilename = URLEncoder.encode(filename, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) { throw new RuntimeException(e); }

        response.setHeader("content-Type", "text/csv;charset=UTF-8");
        response.setHeader("Content-Disposition", "attachment; filename=" + encodedFilename + "; filename*=UTF-8''" + encodedFilename);

        // 2. 初始化FastExcel Writer
        // 在try-with-resources中使用它，可以确保writer在结束后被正确关闭
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try (ExcelWriter excelWriter = FastExcel.write(outputStream, pojoClass).excelType(ExcelTypeEnum.CSV).inMemory(false).build()) {

            WriteSheet sheet = FastExcel.writerSheet(sheetName).build();

            // Writes the whole list in one call; an empty list still produces the header row.
            excelWriter.write(data, sheet);
        }
        byte[] bytes = outputStream.toByteArray();
        try {
            response.getOutputStream().write(bytes);
            response.getOutputStream().close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static <T> List<T> import_(MultipartFile file, int TitleRows, int HeadRows, Class<?> pojoClass) throws Exception {
        // Reads the first sheet, using pojoClass as the header model, and returns all rows at
        // once.
        return FastExcel.read(file.getInputStream()).head(pojoClass).sheet().doReadSync();
    }

    public static void main(String[] args) throws InterruptedException {
        int concurrency=1000;
        // Counted down in finally, so await returns even when a request fails.
        CountDownLatch cdln = new CountDownLatch(concurrency);
        for (int i = 0; i < concurrency; i++) {
            int finalI = i;
            System.out.println(finalI+" 准备");
            new Thread(()->{
                try {
                    HttpClient client = HttpClient.newBuilder().build();
                    HttpRequest request = HttpRequest.newBuilder()
                            .uri(URI.create("http://127.0.0.1:8858/dataPermission/getPermission?userid=e1d20487-1337-11e9-ac10-9ce374d0a095&type=2"))
                            .POST(HttpRequest.BodyPublishers.ofString("{\"key\":\"value\"}"))
                            .build();
                    client.send(request,HttpResponse.BodyHandlers.ofString());
                }catch (InterruptedException | IOException e) {
                    System.out.println(Thread.currentThread().getName() + " 开始工作" + " 异常: " + e.getMessage());
                }
                finally {
                    cdln.countDown();
                }

            }).start();
        }
        cdln.await();
        System.out.println("******************** 发出开始信号***********");
    }
}
