package app.data;

import cn.sylatec.idxyer.post.data.remote.AcademicCircleService;
import cn.sylatec.idxyer.post.data.remote.AcademicCircleServiceUpdate;
import cn.sylatec.idxyer.post.data.remote.DocumentDetailService;
import cn.sylatec.idxyer.post.data.remote.PostDetailService;
import cn.sylatec.idxyer.post.data.remote.PostDetailServiceUpdate;
import cn.sylatec.idxyer.post.data.remote.PublishPostService;
import cn.sylatec.idxyer.user.data.remote.DocumentsService;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class PostPresenterFactory implements Factory<PostRepository> {
    private final Provider<DocumentDetailService> documentDetailProvider;
    private final Provider<PublishPostService> publishPostProvider;
    private final Provider<AcademicCircleService> academicCircleProvider;
    private final Provider<AcademicCircleServiceUpdate> academicCircleUpdateProvider;
    private final Provider<PostDetailService> postDetailProvider;
    private final Provider<DocumentsService> documentsProvider;
    private final Provider<PostDetailServiceUpdate> postDetailUpdateProvider;
    public PostPresenterFactory(Provider<DocumentDetailService> documentDetailProvider,
                           Provider<PublishPostService> publishPostProvider,
                           Provider<AcademicCircleService> academicCircleProvider,
                           Provider<AcademicCircleServiceUpdate> academicCircleUpdateProvider,
                           Provider<PostDetailService> postDetailProvider,
                           Provider<DocumentsService> documentsProvider,
                           Provider<PostDetailServiceUpdate> postDetailUpdateProvider) {
        assert documentDetailProvider != null;
        this.documentDetailProvider = documentDetailProvider;
        assert publishPostProvider != null;
        this.publishPostProvider = publishPostProvider;
        assert academicCircleProvider != null;
        this.academicCircleProvider = academicCircleProvider;
        assert academicCircleUpdateProvider != null;
        this.academicCircleUpdateProvider = academicCircleUpdateProvider;
        assert postDetailProvider != null;
        this.postDetailProvider = postDetailProvider;
        assert documentsProvider != null;
        this.documentsProvider = documentsProvider;
        assert postDetailUpdateProvider != null;
        this.postDetailUpdateProvider = postDetailUpdateProvider;
    }

    @Override
    public PostRepository get() {
        return new PostRepository(documentDetailProvider.get(),
                publishPostProvider.get(),
                academicCircleProvider.get(),
                academicCircleUpdateProvider.get(),
                postDetailProvider.get(),
                documentsProvider.get(),
                postDetailUpdateProvider.get());
    }

    public static Factory<PostRepository> create(Provider<DocumentDetailService> documentDetailProvider,
                                                 Provider<PublishPostService> publishPostProvider,
                                                 Provider<AcademicCircleService> academicCircleProvider,
                                                 Provider<AcademicCircleServiceUpdate> academicCircleUpdateProvider,
                                                 Provider<PostDetailService> postDetailProvider,
                                                 Provider<DocumentsService> documentsProvider,
                                                 Provider<PostDetailServiceUpdate> postDetailUpdateProvider) {
        return new PostPresenterFactory(documentDetailProvider,
                publishPostProvider,
                academicCircleProvider,
                academicCircleUpdateProvider,
                postDetailProvider,
                documentsProvider,
                postDetailUpdateProvider);
    }



}
