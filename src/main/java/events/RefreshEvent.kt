package events

/**
 * Posted when open-class data changed (a subscription or a purchase in the web page), so that
 * screens showing it reload.
 */
class RefreshEvent
