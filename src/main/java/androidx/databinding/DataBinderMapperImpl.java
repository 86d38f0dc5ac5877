package androidx.databinding;

/**
 * The mapper DataBindingUtil looks up (normally generated): merges the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.xy.kalaichefu.DataBinderMapperImpl());
    }
}
