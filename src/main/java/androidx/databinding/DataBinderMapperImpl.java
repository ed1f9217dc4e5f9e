package androidx.databinding;

/**
 * The mapper DataBindingUtil loads by this name: the app's own mapper, whose dependencies (the
 * base adapters' mapper) the merged mapper adds in turn.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.garbevel.app.DataBinderMapperImpl());
  }
}
