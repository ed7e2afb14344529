package cn.sylatec.library.dxycore.model

/**
 * 占位
 */
class ResponseDataUnsure
