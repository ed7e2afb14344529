package app.booksearch

/**
 * 图书接口提供者的基类: the book service providers share it; the service itself comes from
 * [BookRetrofitWrapper].
 */
abstract class BookServiceBase
