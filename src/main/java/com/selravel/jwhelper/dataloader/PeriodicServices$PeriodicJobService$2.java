/*
 * Date-search callback that checks the library cache for each found issue and starts a publication
 * download for an issue that is not cached yet. It returns false on the first uncached item to ask
 * the search to stop there, while cached items return true so the search goes on.
 */
package com.selravel.jwhelper.dataloader;

import com.selravel.jwhelper.library.IdentTools;
import com.selravel.jwhelper.library.LibraryInfoCache;
import com.selravel.jwhelper.library.PublicationIdentKey;
import com.selravel.jwhelper.search.PubDateSearch;
import com.selravel.jwhelper.wol.WolLoaderFactory;
import com.selravel.jwhelper.wol.WolPublicationSearcher;

import java.util.Date;

public class PeriodicServices$PeriodicJobService$2 extends PubDateSearch {
                        /**
                         * Cache consulted for each found item; the job service passes the same
                         * instance to search().
                         */
                        public final LibraryInfoCache library;

                        public PeriodicServices$PeriodicJobService$2(PeriodicServices$PeriodicJobService service, LibraryInfoCache library) {
                            super();
                            this.library = library;
                        }

                        @Override
                        public boolean onItemFound(IdentTools.LibraryRootItemIdent ident, Date realDate) {
                            if (!library.isInCache(ident)) {
                                String message = "To be downloaded: " + ident + " real date " + realDate;
                                WolLoaderFactory.getInstance();
                                // The ident is cast to PublicationIdentKey, so found idents must
                                // be of that type or a ClassCastException follows.
                                new WolPublicationSearcher().start((PublicationIdentKey) ident);
                                return false; // stop search after starting a download
                            }
                            return true;
                        }
                    }
