package unnamed

/**
 * A result carrying the data a request produced, or null when it produced none.
 */
class ApiResult<T>(val data: T?)
