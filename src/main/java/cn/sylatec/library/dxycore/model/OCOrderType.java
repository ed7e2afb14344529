/*
 * Order kinds, each tied to an int code; value() returns the code and valueOf(int) maps a code
 * back to its constant.
 */
package cn.sylatec.library.dxycore.model;

public enum OCOrderType {

  // 其它科室的订单类型
  ORDER_OTHER(0),

  // 产品课订单
  ORDER_COURSE(1),

  // 拼团课程订单
  ORDER_GROUP(2),

  // 新手指南免费订单
  ORDER_NEW_USER_FREE(3),

  // 会员的虚拟订单
  ORDER_MEMBER(99);

  private int value;


  private OCOrderType(int value){
    this.value = value;
  }

  public int value(){
    return this.value;
  }

  /**
   * Any code other than 1, 2, 3 or 99, such as 0 or 5, falls to ORDER_OTHER, so unknown codes
   * never throw. This overloads the built-in valueOf(String).
   */
  public static OCOrderType valueOf(int value) {
    switch (value) {
      default:
        return ORDER_OTHER;
      case 1:
        return ORDER_COURSE;
      case 2:
        return ORDER_GROUP;
      case 3:
        return ORDER_NEW_USER_FREE;
      case 99:
        return ORDER_MEMBER;
    }
  }
}
