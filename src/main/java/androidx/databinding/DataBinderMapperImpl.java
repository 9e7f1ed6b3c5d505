package androidx.databinding;

/**
 * The mapper that DataBindingUtil loads: it hands every layout to the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.melderio.cameraapp.DataBinderMapperImpl());
    }
}
