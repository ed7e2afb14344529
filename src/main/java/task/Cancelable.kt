package task

/** A running job that can be called off (the video detail holds one). */
interface Cancelable
