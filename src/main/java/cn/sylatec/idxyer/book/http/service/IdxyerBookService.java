/*
 * Declares the Retrofit HTTP endpoints for the book features: purchased lists, weekly read time,
 * PDF download links, categories, listings, details, similar books, reading progress, bookmarks
 * and Alipay orders. Each method only describes a request; Retrofit builds a Call that the caller
 * must execute or enqueue. Every reply is parsed into an IdxyerBaseResponse that wraps the
 * matching model class. Paths are relative, so they resolve against the Retrofit base URL. GET
 * methods send their arguments as query parameters, and every POST is form-encoded and sends them
 * as fields. Progress and bookmark calls mark a position by section id plus paragraph, element and
 * char indexes, the same fields BookReadingBean and BookMarkBean hold.
 */
package cn.sylatec.idxyer.book.http.service;

import cn.sylatec.idxyer.book.model.AlipayOrderResponse;
import cn.sylatec.idxyer.book.model.BookBuyListResponse;
import cn.sylatec.idxyer.book.model.BookCategoryResponse;
import cn.sylatec.idxyer.book.model.BookDetailResponse;
import cn.sylatec.idxyer.book.model.BookListResponse;
import cn.sylatec.idxyer.book.model.BookMarkAddResponse;
import cn.sylatec.idxyer.book.model.BookMarkListResponse;
import cn.sylatec.idxyer.book.model.BookReadingResponse;
import cn.sylatec.idxyer.book.model.BookReadingTimeResponse;
import cn.sylatec.idxyer.book.model.DownloadBookResponse;
import cn.sylatec.idxyer.book.model.IdxyerBaseResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface IdxyerBookService {
    //书籍购买
    @GET("japi/platform/145020003?appType=1")
    Call<IdxyerBaseResponse<BookBuyListResponse>> getBookBuyList(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    //阅读时间
    @GET("japi/platform/145020001")
    Call<IdxyerBaseResponse<BookReadingTimeResponse>> getBookReadTime();

    //上报阅读时间
    @POST("japi/platform/145020002")
    @FormUrlEncoded
    Call<IdxyerBaseResponse> saveBookReadTime(@Field("bookId") String bookId, @Field("duration") long duration);

    //下载pdf文件
    @GET("japi/platform/145020004")
    Call<IdxyerBaseResponse<DownloadBookResponse>> downloadFreeBook(@Query("bookId") String bookId);

    //下载已购pdf文件
    @GET("japi/platform/145020005")
    Call<IdxyerBaseResponse<DownloadBookResponse>> downloadPaidBook(@Query("bookId") String bookId, @Query("type") int ebookType);

    //书籍分类接口
    @GET("japi/platform/145020006")
    Call<IdxyerBaseResponse<BookCategoryResponse>> getBookCategoryList();

    //按分类获取书列表
    @GET("japi/platform/145020007")
    Call<IdxyerBaseResponse<BookListResponse>> bookListByCategoryIdUrl(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize, @Query("subjectId") int subjectId);

    //按分级获取书列表
    @GET("japi/platform/145020031?appType=1")
    Call<IdxyerBaseResponse<BookListResponse>> getBookListByLevel(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize, @Query("level") int level);

    //书籍详细信息
    @GET("japi/platform/145020008")
    Call<IdxyerBaseResponse<BookDetailResponse>> getBookDetail(@Query("id") String bookId);

    //相似书籍
    @GET("japi/platform/145020009")
    Call<IdxyerBaseResponse<BookListResponse>> getSimilarBooks(@Query("id") String bookId, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    //同步阅读进度
    @POST("japi/platform/145020014?appType=1")
    @FormUrlEncoded
    Call<IdxyerBaseResponse> saveReadingNew(@Field("bookId") String bookId, @Field("sectionId") String sectionId,
                                            @Field("paragraphIndex") int paragraphIndex, @Field("elementIndex") int elementIndex, @Field("charIndex") int charIndex);

    //获取最新阅读进度
    @GET("japi/platform/145020013?appType=1")
    Call<IdxyerBaseResponse<BookReadingResponse>> readingNew(@Query("bookId") String bookId);

    //同步添加书签
    @POST("japi/platform/145020016?appType=1")
    @FormUrlEncoded
    Call<IdxyerBaseResponse<BookMarkAddResponse>> addBookMarkNewUrl(@Field("bookId") String bookId, @Field("sectionId") String sectionId,
                                                                    @Field("paragraphIndex") int paragraphIndex, @Field("elementIndex") int elementIndex, @Field("charIndex") int charIndex,
                                                                    @Field("sectionName") String sectionName, @Field("remark") String remark);

    //同步删除书签
    @POST("japi/platform/145020017?appType=1")
    @FormUrlEncoded
    Call<IdxyerBaseResponse> deleteMarkNew(@Field("bookMarkId") int bookMarkId);

    //获取书签列表
    @GET("japi/platform/145020015")
    Call<IdxyerBaseResponse<BookMarkListResponse>> bookMarkNewList(@Query("bookId") String bookId);

    //支付宝购买
    @FormUrlEncoded
    @POST("japi/platform/145020010")
    Call<IdxyerBaseResponse<AlipayOrderResponse>> getBuyBookByAlipay(@Field("id") String bookId);
}
