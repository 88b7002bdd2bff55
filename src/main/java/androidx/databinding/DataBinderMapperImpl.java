/*
 * Registers the app's own generated mapper with the merged mapper that the binding runtime asks
 * for bindings.
 */
package androidx.databinding;

/** The mapper the data-binding runtime loads by this name: the app's own layouts. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.briverex.ticker.DataBinderMapperImpl());
  }
}
